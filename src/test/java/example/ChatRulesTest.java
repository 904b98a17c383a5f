/*
 * Drives whole games through Game and the example host, to check rules that show only once the
 * mod's parts run together. These cover the styling of incoming chat, the macro manager's
 * selection, log pruning, system-line logging, anti-spam across channels, macros from the config
 * file, and timestamps with the fade-in colour.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static example.JobsTest.QUIET;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on, where they show only through the game. */
class ChatRulesTest {

    @TempDir Path dir;

    @Test
    void incomingChatIsStyledAndMarkedUp() throws Exception {
        Game game = new Game(dir, QUIET);
        String line = game.run("chat <Alex> hi *there* :smile:");
        // The back-reference \1 makes the dot and the bold name share one colour. After the " > ",
        // the body gets a plain style, with the bold markup and the emoji applied.
        assertTrue(line.matches("chat: \\{(#\\w{6})}■ \\{\\1 bold}\\[Alex]\\{#AAAAAA} > \\{}hi \\{bold}there\\{} \uD83D\uDE0A\n"), line);
    }

    @Test
    void macroManagerClickOnNothingDeselects() throws Exception {
        Game game = new Game(dir, QUIET);
        // Clicking an empty spot after selecting the row clears the selection, so the click at 440
        // 60 removes nothing and the row is still drawn.
        game.run("say /macro set gg good game", "key M", "click 100 95", "click 200 300", "click 440 60");
        assertTrue(game.run("screen").contains("(10,92) §f!gg"));
        // The click at 220 340 then empties the list, and the config file is saved with an empty
        // macroMap.
        game.run("click 220 340");
        assertTrue(game.run("screen").contains("No macros defined"));
        assertTrue(game.read("config/betterchat.json").contains("\"macroMap\": {}"));
    }

    @Test
    void chatLogPrunesOldFilesAtStart() throws Exception {
        Path logs = Files.createDirectories(dir.resolve("logs/betterchat"));
        LocalDate today = LocalDate.now();
        // With the default 30-day retention, files 31 and 40 days old are deleted, the rotated
        // part included, while the one exactly 30 days old stays. Starting the game also creates
        // today's file.
        for (String name : new String[]{today.minusDays(40) + ".log", today.minusDays(40) + ".1.log",
                today.minusDays(31) + ".log", today.minusDays(30) + ".log", today.minusDays(10) + ".log"})
            Files.writeString(logs.resolve(name), "old\n");
        new Game(dir, QUIET);
        try (var files = Files.list(logs)) {
            assertEquals("[" + today.minusDays(30) + ".log, " + today.minusDays(10) + ".log, " + today + ".log]",
                    files.map(p -> p.getFileName().toString()).sorted().toList().toString());
        }
    }

    @Test
    void chatLogWritesSystemLinesOnlyWhileLogSystemIsOn() throws Exception {
        String log = "logs/betterchat/" + LocalDate.now() + ".log";
        Game game = new Game(dir, QUIET);
        game.run("game Server restarting", "chat <Alex> hi");
        // Splitting with limit -1 counts the occurrences, so the system line appears exactly once.
        assertEquals(1, game.read(log).split("\\[SYS] <\\*> Server restarting\n", -1).length - 1);
        assertTrue(game.read(log).contains("[RECV] <Alex> hi\n"));

        // A second game on the same dir with logSystem off adds nothing for its system line to the
        // same day's log.
        new Game(dir, "{\"timestampEnabled\": false, \"logSystem\": false}").run("game Server stopping");
        assertFalse(game.read(log).contains("Server stopping"));
    }

    @Test
    void antiSpamBlocksARepeatInAnyChannelAndWithEmoji() throws Exception {
        Game game = new Game(dir, QUIET);
        assertTrue(game.run("say /ch local", "say hello").contains("sent: /local hello"));
        // QUIET sets no cooldown, so only the duplicate check blocks the repeat, which would again
        // be routed to /local.
        assertTrue(game.run("say hello").contains("Duplicate message. Wait before repeating."));
        assertTrue(game.run("say :smile:").contains("sent: /local \uD83D\uDE0A"));
        assertTrue(game.run("say :smile:").contains("Duplicate message"));
    }

    @Test
    void macrosFromTheConfigFileResolveWhateverTheirCase() throws Exception {
        // The key is written as "GG" in the file, yet the list shows it as !gg, and both !GG and
        // remove GG find it.
        Game game = new Game(dir, "{\"timestampEnabled\": false, \"antiSpamCooldownMs\": 0, \"macroMap\": {\"GG\": \"good game\"}}");
        assertTrue(game.run("say /macro list").contains("!gg"));
        assertTrue(game.run("say !GG").contains("sent: good game"));
        assertTrue(game.run("say /macro remove GG").contains("Macro removed"));
    }

    @Test
    void systemLinesFadeInAndTimestampsFollowTheirSwitches() throws Exception {
        Game game = new Game(dir, "{\"timestampBrackets\": false, \"timestampColor\": \"#zz\"}");
        String line = game.run("game Server restarting");
        // With brackets off the time shows bare, and the invalid colour "#zz" falls back to
        // #808080. The faded system line is a grey whose three equal channels lie between 40 and
        // 7F hex.
        assertTrue(line.matches("chat: \\{#808080}\\d\\d:\\d\\d \\{#([4-7][0-9A-F])\\1\\1}Server restarting\n"), line);
        game = new Game(dir, "{\"timestampEnabled\": false, \"chatAnimationEnabled\": false}");
        // With timestamps and animation off, the line gets a plain style.
        assertEquals("chat: {}Server restarting\n", game.run("game Server restarting"));
    }
}
