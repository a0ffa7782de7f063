// Stand-in for Epic Fight's EpicFightKeyMappings: Epic Fight's key bindings.
package yesman.epicfight.client.input;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public final class EpicFightKeyMappings {
    public static final KeyMapping WEAPON_INNATE_SKILL = new KeyMapping("key.epicfight.weapon_innate_skill",
            KeyConflictContext.IN_GAME, InputConstants.UNKNOWN, "key.epicfight.combat");
    /** Held to show a weapon's innate-skill tooltip; unbound until the player binds it. */
    public static final KeyMapping WEAPON_INNATE_SKILL_TOOLTIP = new KeyMapping("key.epicfight.show_tooltip",
            KeyConflictContext.IN_GAME, InputConstants.UNKNOWN, "key.epicfight.gui");

    private EpicFightKeyMappings() {}
}
