// Stand-in for Epic Fight's EpicFightEventHooks: the hooks addons listen to, grouped by subject.
package yesman.epicfight.api.event;

import yesman.epicfight.api.event.types.animation.InitAnimatorEvent;
import yesman.epicfight.api.event.types.player.ModifyComboCounter;
import yesman.epicfight.api.event.types.player.SkillCastEvent;
import yesman.epicfight.api.event.types.registry.WeaponCapabilityPresetRegistryEvent;

public final class EpicFightEventHooks {
    private EpicFightEventHooks() {
    }

    public static final class Player {
        public static final EventHook<ModifyComboCounter> MODIFY_COMBO_COUNTER = new EventHook<>();
        public static final EventHook<SkillCastEvent> CAST_SKILL = new EventHook<>();
    }

    public static final class Animation {
        public static final EventHook<InitAnimatorEvent> INIT_ANIMATOR = new EventHook<>();
    }

    public static final class Registry {
        public static final EventHook<WeaponCapabilityPresetRegistryEvent> WEAPON_CAPABILITY_PRESET = new EventHook<>();
    }
}
