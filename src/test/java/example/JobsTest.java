/*
 * Each test builds a fresh Game in its own temp dir and drives it with host action lines. It then
 * checks the printed chat, sound and sent lines, the saved config, or the day's log. The screen
 * tests use fixed click coordinates and read the printed draw list, so they depend on the screens'
 * layout.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of the mod, through the example host as the game joins it. */
class JobsTest {

    /** No timestamp and no cooldown, so lines read the same each run and can follow each other. */
    static final String QUIET = "{\"timestampEnabled\": false, \"antiSpamCooldownMs\": 0}";

    @TempDir Path dir;

    @Test
    void startFillsTheConfigAndRegistersEverything() throws Exception {
        // A config holding just a macro is filled with the defaults and keeps the macro, and the
        // day's log file exists as soon as the game starts.
        Game game = new Game(dir, "{\"macroMap\": {\"hi\": \"hello\"}}");
        String config = game.read("config/betterchat.json");
        assertTrue(config.contains("\"logRetainDays\": 30") && config.contains("\"hi\": \"hello\""), config);
        assertTrue(Files.exists(dir.resolve("logs/betterchat/" + LocalDate.now() + ".log")));
        assertTrue(game.run("say !hi").contains("sent: hello"));
        // With no channel chosen, the channel is GLOBAL.
        assertTrue(game.run("say /ch").contains("Channel: §fGLOBAL"));
        // The H key opens the history screen.
        assertTrue(game.run("key H", "screen").contains("screen: ChatHistoryScreen"));
    }

    @Test
    void incomingChatGoesThroughTheWholePipeline() throws Exception {
        Game game = new Game(dir, "{\"timestampColor\": \"#123456\"}");
        String out = game.run("chat <Alex> hey Steve :fire: *wow*");
        // Naming the player plays sound field_14622 at pitch 2.0 before the line shows. The body
        // is highlighted #FFFF55, the bold span keeps its style, and the emoji code is replaced.
        assertTrue(out.startsWith("sound: field_14622 pitch 2.0\n"), out);
        assertTrue(out.matches("(?s).*chat: \\{#123456}\\[\\d\\d:\\d\\d] \\{#\\w{6}}■ .*"
                + "\\{#FFFF55}hey Steve \uD83D\uDD25 \\{#FFFF55 bold}wow\n"), out);
        // History and log keep the text as received; the log still has ":fire: *wow*".
        assertTrue(game.run("say /chathistory last 1").contains("[GLOBAL] <Alex> hey Steve"));
        assertTrue(game.read("logs/betterchat/" + LocalDate.now() + ".log").contains("[RECV] <Alex> hey Steve :fire: *wow*"));
    }

    @Test
    void incomingChatIsBlockedByTheFilterAndCompactMode() throws Exception {
        Game game = new Game(dir, "{\"filterEnabled\": true, \"filterWords\": [\"darn\"], \"filterBlockMessage\": true,"
                + " \"compactMode\": true, \"timestampEnabled\": false}");
        // In block mode, the filtered word in any case stops both chat and game lines, so nothing
        // is printed.
        assertEquals("", game.run("chat <Alex> oh DARN", "game darn server"));
        assertTrue(game.run("chat <Alex> hi").contains("chat:"));
        // Compact mode drops a line identical to the last one from the same sender, but the same
        // text from another sender still shows.
        assertEquals("", game.run("chat <Alex> hi"));
        assertTrue(game.run("chat <Bob> hi").contains("chat:"));
    }

    @Test
    void outgoingChatIsCheckedExpandedAndRouted() throws Exception {
        Game game = new Game(dir, QUIET);
        game.run("say /macro set hi hello {0} from {player} at {time}");
        // {0}, {player} and {time} are filled in, the time as two-digit hours and minutes.
        assertTrue(game.run("say !hi Bob").matches("sent: hello Bob from Steve at \\d\\d:\\d\\d\n"));
        // "#P" switches to PARTY, prints a notice and routes the rest of the line, with the emoji
        // code replaced.
        String out = game.run("say #P :fire: go");
        assertTrue(out.contains("Channel → [P]") && out.endsWith("sent: /party chat \uD83D\uDD25 go\n"), out);
        // An over-long line prints a warning, and nothing is sent.
        out = game.run("say " + "x".repeat(257));
        assertTrue(out.contains("Message exceeds the maximum allowed length.") && !out.contains("sent:"), out);
        // The log records the line as it was finally sent: routed, and with the emoji.
        assertTrue(game.read("logs/betterchat/" + LocalDate.now() + ".log").contains("[SENT] <me> /party chat \uD83D\uDD25 go"));
    }

    @Test
    void macroCommand() throws Exception {
        Game game = new Game(dir, QUIET);
        // Set, remove, list, clear and help each answer with their own message. Set is saved to
        // the config at once, and "/macro" alone shows the help.
        assertTrue(game.run("say /macro set gg good game").contains("Macro set: §f!gg §7→ §fgood game"));
        assertTrue(game.read("config/betterchat.json").contains("\"gg\": \"good game\""));
        assertTrue(game.run("say /macro remove nope").contains("§c[BetterChat] No macro named 'nope'."));
        String list = game.run("say /macro list");
        assertTrue(list.contains("Macros (1):") && list.contains("§f!gg §7→ §fgood game"), list);
        assertTrue(game.run("say /macro clear").contains("Cleared 1 macro(s)."));
        assertTrue(game.run("say /macro help").contains("Placeholders") && game.run("say /macro").contains("Placeholders"));
        assertTrue(game.run("say /macro remove gg").contains("No macro named 'gg'."));
    }

    @Test
    void filterCommand() throws Exception {
        Game game = new Game(dir, QUIET);
        // Toggling is saved to the config. In REPLACE mode, which status reports here, the word is
        // taken out of incoming chat whatever its case.
        assertTrue(game.run("say /filter add darn").contains("Filter: added '§fdarn§a'."));
        assertTrue(game.run("say /filter list").contains("Filtered words: §fdarn"));
        assertTrue(game.run("say /filter toggle").contains("Chat filter §aenabled"));
        assertTrue(game.read("config/betterchat.json").contains("\"filterEnabled\": true"));
        String line = game.run("chat <Alex> oh Darn it");
        assertTrue(line.contains("oh ") && !line.contains("Darn"), line);
        assertTrue(game.run("say /filter remove nope").contains("'§fnope§c' not in filter list."));
        String status = game.run("say /filter status");
        assertTrue(status.contains("Enabled: §ayes") && status.contains("Words: §f1") && status.contains("Mode: §fREPLACE"), status);
        assertTrue(game.run("say /filter").contains("Filter §aON §7— 1 word(s)"));
        game.run("say /filter clear");
        assertTrue(game.run("say /filter list").contains("(no words filtered)"));
    }

    @Test
    void channelCommand() throws Exception {
        Game game = new Game(dir, QUIET);
        // A single letter picks the channel, and its label is shown with it.
        assertTrue(game.run("say /ch l").contains("Channel → §fLOCAL §7([L])"));
        assertTrue(game.run("say /channel party").contains("Channel → §fPARTY"));
        assertTrue(game.run("say hi").contains("sent: /party chat hi"));
        assertTrue(game.run("say /channel").contains("Channel: §fPARTY"));
        game.run("say /ch global");
        // Back on GLOBAL, text is sent unrouted.
        assertTrue(game.run("say yo").contains("sent: yo"));
    }

    @Test
    void chatHistoryCommand() throws Exception {
        Game game = new Game(dir, QUIET);
        game.run("chat <Alex> one", "chat <Bob> two");
        // Search ignores case, and "from bob" finds Bob's line.
        String search = game.run("say /chathistory search ONE");
        assertTrue(search.contains("Search '§fONE§e': 1 result(s)") && search.contains("[GLOBAL] <Alex> one"), search);
        assertTrue(game.run("say /chathistory from bob").contains("Messages from §fbob§e: 1"));
        assertTrue(game.run("say /chathistory last 1").contains("Last 1 message(s):"));
        assertTrue(game.run("say /chathistory stats").contains("History: §f"));
        assertTrue(game.run("say /chathistory clear").contains("Cleared "));
        assertTrue(game.run("say /chathistory").contains("Last 1 message(s):"));
        // The count must be at least 1; the dispatcher's own message comes back as an error.
        assertTrue(game.run("say /chathistory last 0").contains("Integer must not be less than 1, found 0"));
    }

    @Test
    void settingsScreenSavesEveryChange() throws Exception {
        Game game = new Game(dir, QUIET);
        // B opens the settings screen, and the click at 20 55 turns formatting off. After
        // scrolling down, the text field at 100 246 takes the colour, trailing space included.
        game.run("key B", "click 20 55", "scroll 200 200 -10", "click 100 246", "type #FF0000 ");
        String config = game.read("config/betterchat.json");
        // Each change is saved as it happens, so the trailing space is in the file while the
        // screen is open.
        assertTrue(config.contains("\"formattingEnabled\": false") && config.contains("\"nameColor\": \"#FF0000 \""), config);
        String screen = game.run("screen");
        assertTrue(screen.contains("[toggle \"Formatting: §cOFF\" 184x20]") && Game.backgroundFirstAndOnce(screen), screen);
        // Clicking 240 340 closes the screen, and the colour is then saved trimmed.
        assertEquals("no screen open\n", game.run("click 240 340", "screen"));
        assertTrue(game.read("config/betterchat.json").contains("\"nameColor\": \"#FF0000\""));
    }

    @Test
    void historyScreenListsSearchesAndPages() throws Exception {
        Game game = new Game(dir, QUIET);
        for (int i = 1; i <= 16; i++) game.run("chat <Alex> line " + i);
        String screen = game.run("key H", "screen");
        assertTrue(screen.contains("16 result(s)  |  page 1/2") && screen.contains("(10,62) [") && screen.contains("<Alex> line 16"), screen);
        assertTrue(Game.backgroundFirstAndOnce(screen), screen);
        screen = game.run("click 300 340", "screen");
        assertTrue(screen.contains("page 2/2") && screen.contains("(10,62) [") && screen.contains("<Alex> line 1\n"), screen);
        screen = game.run("click 100 35", "type line 7", "screen");
        assertTrue(screen.contains("1 result(s)  |  page 1/1") && screen.contains("<Alex> line 7"), screen);
        assertEquals("no screen open\n", game.run("click 240 340", "screen"));
    }

    @Test
    void macroManagerAddsAndRemovesTheSelectedRow() throws Exception {
        Game game = new Game(dir, QUIET);
        // The name goes in the first field, the click at 120 60 moves to the body field, and the
        // click at 380 60 adds the macro.
        game.run("key M", "type gg", "click 120 60", "type good game", "click 380 60");
        String screen = game.run("screen");
        assertTrue(screen.contains("(10,92) §f!gg") && Game.backgroundFirstAndOnce(screen), screen);
        // Selecting the row at 100 95 and clicking 440 60 removes it, and the command sees the
        // same empty list.
        screen = game.run("click 100 95", "click 440 60", "screen");
        assertTrue(screen.contains("No macros defined"), screen);
        assertTrue(game.run("say /macro list").contains("No macros defined"));
    }

    @Test
    void chatLogFilesRotateAndCloseWhenTheGameStops() throws Exception {
        String log = "logs/betterchat/" + LocalDate.now();
        // With a maximum size of 0 the log rolls over, so the sent line lands in the .1 file.
        Game game = new Game(dir, "{\"timestampEnabled\": false, \"logMaxFileSizeMb\": 0}");
        game.run("chat <Alex> hi", "game Welcome", "say yo");
        assertTrue(game.read(log + ".1.log").contains("[SENT] <me> yo"));
        // After quit the log is closed, so a later chat line reaches neither file.
        game.run("quit", "chat <Alex> after");
        assertFalse(game.read(log + ".log").contains("after"));
        assertFalse(game.read(log + ".1.log").contains("after"));
    }
}
