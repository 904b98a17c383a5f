// Stand-in for Fabric API's client lifecycle events (host, not the real API).
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientLifecycleEvents {

    private ClientLifecycleEvents() {}

    public static final Event<ClientStopping> CLIENT_STOPPING =
            new Event<>(listeners -> client -> listeners.forEach(l -> l.onClientStopping(client)));

    @FunctionalInterface
    public interface ClientStopping { void onClientStopping(class_310 client); }
}
