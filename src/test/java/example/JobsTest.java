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
}
