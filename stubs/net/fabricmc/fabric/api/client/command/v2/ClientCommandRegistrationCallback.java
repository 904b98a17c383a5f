// Stand-in for Fabric API's client command registration event (host, not the real API).
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;

@FunctionalInterface
public interface ClientCommandRegistrationCallback {

    Event<ClientCommandRegistrationCallback> EVENT = new Event<>(listeners -> (dispatcher, registryAccess) ->
            listeners.forEach(l -> l.register(dispatcher, registryAccess)));

    /** The registry access is not modelled by this stand-in. */
    void register(CommandDispatcher<FabricClientCommandSource> dispatcher, Object registryAccess);
}
