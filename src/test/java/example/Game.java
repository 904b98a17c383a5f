package example;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Function;

/**
 * One run of the game: the example host in a class loader of its own (so the mod starts fresh, as
 * in a new game), with the game dir {@code dir} and the player Steve.
 */
final class Game {

    final Path dir;
    private final Function<String, String> host;

    /** Starts a game in {@code dir}, first writing {@code config} (JSON) as its config file if given. */
    @SuppressWarnings("unchecked")
    Game(Path dir, String config) throws Exception {
        this.dir = dir;
        if (config != null) {
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/betterchat.json"), config);
        }
        System.setProperty("gameDir", dir.toString());
        URL classes = Host.class.getProtectionDomain().getCodeSource().getLocation();
        ClassLoader loader = new URLClassLoader(new URL[]{classes}, Game.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    if (c != null) return c;
                    try {
                        return findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
        host = (Function<String, String>) loader.loadClass("example.Host").getConstructor(String.class).newInstance("Steve");
    }

    /** Runs the actions, one a line as the host reads them, and returns all they printed. */
    String run(String... actions) {
        StringBuilder out = new StringBuilder();
        for (String action : actions) out.append(host.apply(action));
        return out.toString();
    }

    /** Whether a screen, as printed, draws the background before all else and only once. */
    static boolean backgroundFirstAndOnce(String screen) {
        String background = "\n  (0,0)-(480,360) fill #C0101010\n";
        return screen.indexOf(background) == screen.indexOf('\n') && screen.indexOf(background) == screen.lastIndexOf(background);
    }

    String read(String file) throws Exception {
        return Files.readString(dir.resolve(file));
    }
}
