/*
 * Holds one shared instance of each chat feature as a static field, created when the class loads,
 * and on common initialisation loads the config before the filter copies its settings from it. The
 * macro prefix is read through this class from the config object on demand.
 */
package com.pritero.betterchat;

import com.pritero.betterchat.config.BetterChatConfig;
import com.pritero.betterchat.features.AntiSpam;
import com.pritero.betterchat.features.ChatChannels;
import com.pritero.betterchat.features.ChatFilter;
import com.pritero.betterchat.features.ChatHistory;
import com.pritero.betterchat.features.ChatMacros;
import com.pritero.betterchat.features.EmojiProcessor;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entry point.
 *
 * Holds the shared feature subsystems and loads the config; client-only
 * registration (keys, commands, screen opening) lives in BetterChatClient.
 */
public class BetterChatMod implements ModInitializer {

    public static final String MOD_ID = "betterchat";
    public static final Logger LOGGER  = LoggerFactory.getLogger(MOD_ID);

    /**
     * These instances are created when the class loads, before onInitialize has loaded the config.
     */
    public static final ChatMacros     MACROS    = new ChatMacros();
    public static final ChatHistory    HISTORY   = new ChatHistory();
    public static final AntiSpam       ANTI_SPAM = new AntiSpam();
    public static final ChatChannels   CHANNELS  = new ChatChannels();
    public static final EmojiProcessor EMOJI     = new EmojiProcessor();
    public static final ChatFilter     FILTER    = new ChatFilter();

    @Override
    public void onInitialize() {
        // The config is loaded before the filter sync below, so that step works from the loaded
        // settings.
        BetterChatConfig.load();
        FILTER.syncFromConfig();
        LOGGER.info("[BetterChat] Common subsystems ready.");
    }

    /**
     * Reads the config on every call, so the result always reflects the current config object.
     */
    public static String macroPrefix() {
        return BetterChatConfig.get().macroPrefix;
    }
}
