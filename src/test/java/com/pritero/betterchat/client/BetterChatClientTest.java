/*
 * Checks the client's ALLOW_GAME listener with the filter on in block mode: a game message holding
 * the filtered word "darn" is refused when its overlay flag is false and allowed when it is true.
 */
package com.pritero.betterchat.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pritero.betterchat.BetterChatMod;
import com.pritero.betterchat.config.BetterChatConfig;

import java.nio.file.Path;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BetterChatClientTest {

    @TempDir Path dir;

    @Test
    void blockModeDropsSystemMessagesButNeverTheActionBar() {
        System.setProperty("gameDir", dir.toString());
        // The mod starts before the config is fetched, and the filter settings and word are in
        // place before the client initializer runs.
        new BetterChatMod().onInitialize();
        BetterChatConfig cfg = BetterChatConfig.get();
        cfg.filterEnabled = true;
        cfg.filterBlockMessage = true;
        BetterChatMod.FILTER.addWord("darn");
        new class_310();
        new BetterChatClient().onInitializeClient();
        class_2561 message = class_2561.method_43470("darn server");
        assertTrue(ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(message, true));
        assertFalse(ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(message, false));
    }
}
