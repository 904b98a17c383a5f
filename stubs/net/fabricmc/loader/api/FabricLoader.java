// Stand-in for Fabric Loader's loader handle (host, not the real loader): the game dir is the
// system property "gameDir", or the working directory.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {

    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getGameDir() {
        return Path.of(System.getProperty("gameDir", ".")).toAbsolutePath().normalize();
    }

    public Path getConfigDir() { return getGameDir().resolve("config"); }
}
