// Stand-in for Fabric API's client command source (not served here).
package net.fabricmc.fabric.api.client.command.v2;

/**
 * Empty here; Fabric API's interface declares sendFeedback, sendError, getClient and more.
 */
public interface FabricClientCommandSource {
}
