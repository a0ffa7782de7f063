// Stand-in for Epic Fight's InputManager: whether an input action's key is held.
package yesman.epicfight.api.client.input;

import net.minecraft.client.KeyMapping;
import yesman.epicfight.api.client.input.action.EpicFightInputAction;
import yesman.epicfight.client.input.EpicFightKeyMappings;

public class InputManager {
    public static boolean isActionActive(EpicFightInputAction action) {
        return keyOf(action).isDown();
    }

    /** Whether the action's key is physically held (the stand-in has no virtual inputs, so the same as active). */
    public static boolean isActionPhysicallyActive(EpicFightInputAction action) {
        return keyOf(action).isDown();
    }

    private static KeyMapping keyOf(EpicFightInputAction action) {
        return action == EpicFightInputAction.WEAPON_INNATE_SKILL ? EpicFightKeyMappings.WEAPON_INNATE_SKILL
                : EpicFightKeyMappings.WEAPON_INNATE_SKILL_TOOLTIP;
    }
}
