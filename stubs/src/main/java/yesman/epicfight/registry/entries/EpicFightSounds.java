// Stand-in for Epic Fight's EpicFightSounds: Epic Fight's sound events, registered when the registries bind.
package yesman.epicfight.registry.entries;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class EpicFightSounds {
    public static final DeferredRegister<SoundEvent> REGISTRY = DeferredRegister.create(Registries.SOUND_EVENT, "epicfight");

    public static final Supplier<SoundEvent> SLAM_LIGHT = sound("sfx.slam_light");

    static {
        // The rest of Epic Fight's sounds that the mod names by id.
        for (String name : List.of("entity.enderdragon.dragon_breath_finale", "entity.hit.blade", "entity.hit.clash",
                "entity.weapon.whoosh", "entity.weapon.whoosh_hard", "entity.weapon.whoosh_sharp", "entity.weapon.whoosh_small",
                "sfx.buzz", "sfx.entity_move", "sfx.laser_blast", "sfx.neutralize_bosses", "sfx.neutralize_mobs", "sfx.slam_heavy",
                "skill.adaptive_skin_decrease", "skill.emergency_escape", "skill.endurance", "skill.hypervitality",
                "skill.rocket_jump", "skill.swordmaster", "skill.vengeance"))
            sound(name);
    }

    private EpicFightSounds() {}

    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        return REGISTRY.register(name, SoundEvent::createVariableRangeEvent);
    }
}
