// Stand-in for Epic Fight's ClientEngine: the client's Epic Fight state (its player patch, combat mode and input engine).
package yesman.epicfight.client;

import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

public class ClientEngine {
    private static final ClientEngine INSTANCE = new ClientEngine();

    public final ControlEngine controlEngine = new ControlEngine();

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
