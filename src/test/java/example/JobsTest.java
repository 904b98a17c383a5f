package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of the mod, through the example host as the game joins it. */
class JobsTest {

    /** No timestamp and no cooldown, so lines read the same each run and can follow each other. */
    static final String QUIET = "{\"timestampEnabled\": false, \"antiSpamCooldownMs\": 0}";

    @TempDir Path dir;

    @Test
    void incomingChatIsStyledAndMarkedUp() throws Exception {
        Game game = new Game(dir, QUIET);
        String line = game.run("chat <Alex> hi *there* :smile:");
        assertTrue(line.matches("chat: \\{(#\\w{6})}■ \\{\\1 bold}\\[Alex]\\{#AAAAAA} > \\{}hi \\{bold}there\\{} \uD83D\uDE0A\n"), line);
    }

    @Test
    void macroManagerAddsAndRemovesTheSelectedRow() throws Exception {
        Game game = new Game(dir, QUIET);
        game.run("key M", "type gg", "click 120 60", "type good game", "click 380 60");
        assertTrue(game.run("screen").contains("(10,92) §f!gg"));
        String screen = game.run("click 100 95", "click 440 60", "screen");
        assertTrue(screen.contains("No macros defined"), screen);
        assertTrue(game.run("say /macro list").contains("No macros defined"));
    }

    @Test
    void macroManagerClickOnNothingDeselects() throws Exception {
        Game game = new Game(dir, QUIET);
        game.run("say /macro set gg good game", "key M", "click 100 95", "click 200 300", "click 440 60");
        assertTrue(game.run("screen").contains("(10,92) §f!gg"));
        game.run("click 220 580");
        assertTrue(game.run("screen").contains("No macros defined"));
        assertTrue(game.read("config/betterchat.json").contains("\"macroMap\": {}"));
    }
}
