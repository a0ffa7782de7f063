// Stand-in for Epic Fight's ClientEngine: the client's Epic Fight state (its player patch and combat mode).
package yesman.epicfight.client;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

public class ClientEngine {
    private static final ClientEngine INSTANCE = new ClientEngine();

    public static ClientEngine getInstance() {
        return INSTANCE;
    }

    public LocalPlayerPatch getPlayerPatch() {
        return EpicFightCapabilities.getCachedLocalPlayerPatch();
    }

    public boolean isEpicFightMode() {
        LocalPlayerPatch patch = getPlayerPatch();
        return patch != null && patch.isEpicFightMode();
    }
}
