// Stand-in for Fabric API's outgoing message events (host, not the real API): all listeners must
// allow a send, and each modifier gets the previous one's result.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

public final class ClientSendMessageEvents {

    private ClientSendMessageEvents() {}

    public static final Event<AllowChat> ALLOW_CHAT = new Event<>(listeners -> m ->
            listeners.stream().allMatch(l -> l.allowSendChatMessage(m)));

    public static final Event<ModifyChat> MODIFY_CHAT = new Event<>(listeners -> m -> {
        for (ModifyChat l : listeners) m = l.modifySendChatMessage(m);
        return m;
    });

    @FunctionalInterface
    public interface AllowChat { boolean allowSendChatMessage(String message); }

    @FunctionalInterface
    public interface ModifyChat { String modifySendChatMessage(String message); }
}
