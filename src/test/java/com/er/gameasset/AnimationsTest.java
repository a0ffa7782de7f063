/*
 * Checks that the animation registry event built every clip declared in the mod's clip classes,
 * then samples their phases, properties, entity states and timed events. A reflective loop
 * collects each public static AnimationAccessor field, forces it to build and compares the count
 * with the er_animations keys in AnimationManager's registry. The later checks read built clips
 * directly, and the event check plays a dash on a player's Epic Fight patch and ticks the game
 * until the combo counter moves. id and damage are small helpers for registry names and
 * first-phase damage.
 */
package com.er.gameasset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.GameTest;
import com.er.registry.ERItems;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.registry.entries.EpicFightSkillDataKeys;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

class AnimationsTest extends GameTest {

    /**
     * Every class declaring public static clip accessors must be listed; the count check below
     * fails when a registered er_animations clip is declared anywhere else.
     */
    private static final List<Class<?>> CLIP_CLASSES = List.of(GreatswordAnimations.class, KatanaAnimations.class,
            SwordAnimations.class, ThrustAnimations.class, ColossalGreatswordAnimations.class, TachiAnimations.class,
            WeaponArtAnimations.class, StatusAnimations.class, LeftHandAnimations.class);

    /** Job 6: the registry event builds every clip of the gameasset classes, with its phases, properties, states and events. */
    @Test
    void everyClipIsRegisteredWithItsPhasesPropertiesAndEvents() throws Exception {
        Map<ResourceLocation, AnimationManager.AnimationAccessor<?>> registered = AnimationManager.registered();
        int accessors = 0;
        for (Class<?> owner : CLIP_CLASSES) {
            // getFields returns only public fields, and the type test is exact, so a field
            // declared as a subtype of AnimationAccessor would be skipped and break the count.
            for (Field f : owner.getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != AnimationManager.AnimationAccessor.class) continue;
                AnimationManager.AnimationAccessor<?> clip = (AnimationManager.AnimationAccessor<?>) f.get(null);
                assertEquals("er_animations", clip.registryName().getNamespace(), f.getName());
                // assertSame checks identity: the field must be the very accessor the registry
                // holds, not an equal copy.
                assertSame(clip, registered.get(clip.registryName()), f.getName());
                // get() builds the clip, so a clip whose phases or properties fail to build throws
                // here and fails the test.
                clip.get();
                accessors++;
            }
        }
        // Equal counts mean no er_animations registry entry lacks a field in the listed classes.
        assertEquals(registered.keySet().stream().filter(k -> k.getNamespace().equals("er_animations")).count(), accessors);
        assertSame(WeaponArtAnimations.COLOSSUS_SLAYER_STRIKE, registered.get(id("biped/greatsword/greatsword_colossus_slayer_strike")));
        assertSame(StatusAnimations.SLEEP, registered.get(id("biped/status/biped_sleep")));

        // phases
        assertEquals(0.85F, WeaponArtAnimations.COLOSSUS_SLAYER_STRIKE.get().phases[0].contact);
        // PS_RUN_HEAVY has two phases striking with different joints: the first collides on
        // Tool_L, the second on Tool_R.
        AttackAnimation.Phase[] twoPhase = SwordAnimations.PS_RUN_HEAVY.get().phases;
        assertEquals(List.of("Tool_L", "Tool_R"), List.of(twoPhase[0].colliders[0].joint().getName(), twoPhase[1].colliders[0].joint().getName()));
        assertEquals(2, GreatswordAnimations.PS_AUTO1.get().phases[0].colliders.length);
        // properties
        assertEquals(15.0F, damage(GreatswordAnimations.AUTO4.get()), 1e-4);
        // Through damage below, a base of 10 becomes 15 for AUTO4 and 8.5 for OH_AUTO1.
        assertEquals(8.5F, damage(GreatswordAnimations.OH_AUTO1.get()), 1e-4);
        assertEquals(1.6F, SwordAnimations.AUTO1.get().getProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED).orElseThrow());
        assertFalse(GreatswordAnimations.AIR_HEAVY.get().getProperty(AnimationProperty.ActionAnimationProperty.STOP_MOVEMENT).orElseThrow());
        assertTrue(GreatswordAnimations.isAirClip(GreatswordAnimations.AIR_HEAVY.get()));
        assertFalse(GreatswordAnimations.isAirClip(GreatswordAnimations.AUTO1.get()));
        // isAirClip is true for the built AIR_HEAVY clip but false when given its accessor, so
        // callers must pass the clip from get().
        assertFalse(GreatswordAnimations.isAirClip(GreatswordAnimations.AIR_HEAVY));
        // states
        EntityState charging = GreatswordAnimations.HEAVY_CHARGE.get().getState(0.5F);
        assertTrue(charging.movementLocked() && charging.inaction() && !charging.canBasicAttack());
        EntityState mad = StatusAnimations.MADNESS.get().getState(30F);
        assertTrue(mad.inaction() && mad.turningLocked() && !mad.canUseSkill());

        // events: the dash's combo entry fires at 0.5 s and sets the counter to the second swing
        ServerPlayer player = player();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ERItems.CLAYMORE.get()));
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        SkillContainer combo = patch.getSkill(SkillSlots.COMBO_ATTACKS);
        // the mod's clips play at their own speed, not scaled by the wielder's attack speed against their basis
        assertEquals(1.0F, SwordAnimations.AUTO1.get().getPlaySpeed(patch, SwordAnimations.AUTO1.get()));
        // The counter reads 0 right after the dash starts, so the later 1 comes from the clip's
        // event and not from starting it.
        patch.playAnimationSynchronized(GreatswordAnimations.DASH, 0F);
        assertEquals(0, combo.getDataManager().getDataValue(EpicFightSkillDataKeys.COMBO_COUNTER));
        // At most 60 ticks run, stopping once the counter moves, so a missing event ends in a
        // failed assert rather than a hang.
        for (int i = 0; i < 60 && combo.getDataManager().getDataValue(EpicFightSkillDataKeys.COMBO_COUNTER) == 0; i++) game.tick();
        assertEquals(1, combo.getDataManager().getDataValue(EpicFightSkillDataKeys.COMBO_COUNTER));
    }

    private static ResourceLocation id(String path) {
        // id("biped/status/biped_sleep") gives er_animations:biped/status/biped_sleep.
        return ResourceLocation.fromNamespaceAndPath("er_animations", path);
    }

    /** What a base hit of 10 becomes through the clip's first phase damage modifier. */
    private static float damage(AttackAnimation clip) {
        // orElseThrow fails the test if the first phase has no damage modifier; the calculator
        // applies the modifier to 10, so a result of 15 means a 1.5 multiplier.
        return ValueModifier.calculator().attach(clip.phases[0].getProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER).orElseThrow()).getResult(10F);
    }
}
