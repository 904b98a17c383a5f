// Stand-in for Fabric Loader's common entrypoint type (host, not the real loader).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
