// Stand-in for Fabric API's client command source (host, not the real API): the game hands one
// in with every command it runs.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2561;

public interface FabricClientCommandSource {
    void sendFeedback(class_2561 message);
    void sendError(class_2561 message);
}
