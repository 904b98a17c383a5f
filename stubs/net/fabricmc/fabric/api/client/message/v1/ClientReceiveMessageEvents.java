// Stand-in for Fabric API's incoming message events (host, not the real API): every listener
// must allow a message for it to be shown.
package net.fabricmc.fabric.api.client.message.v1;

import java.time.Instant;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2561;

public final class ClientReceiveMessageEvents {

    private ClientReceiveMessageEvents() {}

    public static final Event<AllowChat> ALLOW_CHAT = new Event<>(listeners -> (m, signed, sender, params, time) ->
            listeners.stream().allMatch(l -> l.allowReceiveChatMessage(m, signed, sender, params, time)));

    public static final Event<AllowGame> ALLOW_GAME = new Event<>(listeners -> (m, overlay) ->
            listeners.stream().allMatch(l -> l.allowReceiveGameMessage(m, overlay)));

    /** The signed message, sender profile and parameters are not modelled by this stand-in. */
    @FunctionalInterface
    public interface AllowChat {
        boolean allowReceiveChatMessage(class_2561 message, Object signedMessage, Object sender,
                                        Object params, Instant receptionTimestamp);
    }

    @FunctionalInterface
    public interface AllowGame { boolean allowReceiveGameMessage(class_2561 message, boolean overlay); }
}
