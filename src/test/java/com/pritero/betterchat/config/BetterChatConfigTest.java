/*
 * Checks what load does with the config file, case by case. A missing file is written with all
 * defaults, and a partial file keeps its values and gains the missing fields. A file with a
 * wrongly typed value is left untouched while every setting falls back to its default, and an
 * empty file is rewritten with defaults.
 */
package com.pritero.betterchat.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BetterChatConfigTest {

    @TempDir Path dir;

    @Test
    void loadCreatesFillsOrReplacesTheFile() throws Exception {
        System.setProperty("gameDir", dir.toString());
        Path file = dir.resolve("config/betterchat.json");
        BetterChatConfig.load();
        // The defaults are written with two-space indents.
        assertTrue(Files.readString(file).contains("\"mentionExtraKeywords\": [\n    \"@here\",\n    \"@everyone\"\n  ]"));

        Files.writeString(file, "{\"macroPrefix\": \"?\"}");
        BetterChatConfig.load();
        assertEquals("?", BetterChatConfig.get().macroPrefix);
        assertTrue(Files.readString(file).contains("\"logRetainDays\": 30"));

        Files.writeString(file, "{\"macroPrefix\": \"?\", \"logRetainDays\": \"many\"}");
        BetterChatConfig.load();
        assertEquals("!", BetterChatConfig.get().macroPrefix);
        assertEquals("{\"macroPrefix\": \"?\", \"logRetainDays\": \"many\"}", Files.readString(file));

        Files.writeString(file, "");
        BetterChatConfig.load();
        assertTrue(Files.readString(file).contains("\"macroPrefix\": \"!\""));
    }
}
