/*
 * Upgrades short stuns to long ones on Epic Fight damage from a server-side living attacker, based
 * on the animation that produced the hit. The hit's clip is looked up in two identity sets that
 * are built lazily on first use. One set upgrades unconditionally; the jump and aerial set
 * upgrades only when the attacker's main-hand item carries the Graceful trait.
 */
package com.er.combat;

import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.TachiAnimations;
import com.er.gameasset.ThrustAnimations;
import com.er.weapon.WeaponTrait;
import com.er.weapon.WeaponTraits;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.StunType;

/**
 * Promotes short stuns on outgoing {@link EpicFightDamageSource}s to long ones for selected
 * attack animations: a set that always goes long, plus jump/aerial clips that go long only when
 * the attacker's main-hand weapon has the Graceful trait. Listens at HIGHEST priority so the
 * promoted stun type is in place before other damage handlers run.
 */
public final class LongStaggers {
    private LongStaggers() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurt(LivingDamageEvent.Pre event) {
        DamageSource src = event.getSource();
        // Only short Epic Fight stuns are candidates; long stuns, other stun types and damage
        // sources outside Epic Fight pass through unchanged.
        if (!(src instanceof EpicFightDamageSource ef) || ef.getStunType() != StunType.SHORT) {
            return;
        }
        // Hits without a living source entity are skipped, and so is any event seen on the client
        // side.
        if (!(src.getEntity() instanceof LivingEntity attacker) || attacker.level().isClientSide) {
            return;
        }
        AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor = ef.getAnimation();
        if (accessor == null) {
            return;
        }
        // The accessor resolves to the registered clip instance, which is exactly what the
        // identity sets compare against.
        StaticAnimation anim = accessor.get();
        if (anim == null) {
            return;
        }
        // Example: a colossal greatsword JUMP hit goes long with any weapon, while a plain
        // greatsword JUMP hit goes long only when the main-hand item is Graceful.
        if (always().contains(anim)) {
            ef.setStunType(StunType.LONG);
        } else if (gracefulJumps().contains(anim)
                && WeaponTraits.get(attacker.getMainHandItem()) == WeaponTrait.GRACEFUL) {
            // Jump and aerial clips go long only for Graceful weapons.
            ef.setStunType(StunType.LONG);
        }
    }

    /**
     * Cached sets that stay null until the first qualifying hit needs them; the synchronized
     * getters build each set at most once.
     */
    private static Set<StaticAnimation> always;
    private static Set<StaticAnimation> gracefulJumps;

    /**
     * Built on the first call and then reused, so a clip whose accessor returned null at that
     * moment stays out of the cached set.
     */
    private static synchronized Set<StaticAnimation> always() {
        if (always == null) {
            always = resolve(List.of(
                    GreatswordAnimations.SECOND_HEAVY_ATTACK,
                    GreatswordAnimations.OH_SECOND_HEAVY_ATTACK,
                    ThrustAnimations.CLAYMORE_SECOND,
                    ThrustAnimations.KATANA_SECOND,
                    ThrustAnimations.KATANA_OH_SECOND,
                    // Greatsword PS variants.
                    GreatswordAnimations.PS_AUTO1, GreatswordAnimations.PS_AUTO2,
                    GreatswordAnimations.PS_AUTO3, GreatswordAnimations.PS_AIR_HEAVY,
                    GreatswordAnimations.PS_RUN_HEAVY, GreatswordAnimations.PS_SNEAK_ATTACK,
                    // Colossal greatsword attacks.
                    ColossalGreatswordAnimations.AUTO1, ColossalGreatswordAnimations.AUTO2,
                    ColossalGreatswordAnimations.AUTO3, ColossalGreatswordAnimations.DASH,
                    ColossalGreatswordAnimations.JUMP, ColossalGreatswordAnimations.SNEAK_ATTACK,
                    ColossalGreatswordAnimations.RUN_HEAVY, ColossalGreatswordAnimations.AIR_HEAVY,
                    ColossalGreatswordAnimations.THRUST,
                    ColossalGreatswordAnimations.OH_AUTO1, ColossalGreatswordAnimations.OH_AUTO2,
                    ColossalGreatswordAnimations.OH_AUTO3, ColossalGreatswordAnimations.OH_DASH,
                    ColossalGreatswordAnimations.OH_JUMP, ColossalGreatswordAnimations.OH_SNEAK_ATTACK,
                    ColossalGreatswordAnimations.OH_RUN_HEAVY, ColossalGreatswordAnimations.OH_AIR_HEAVY,
                    ColossalGreatswordAnimations.OH_THRUST,
                    ColossalGreatswordAnimations.PS_AUTO1, ColossalGreatswordAnimations.PS_AUTO2,
                    ColossalGreatswordAnimations.PS_AUTO3, ColossalGreatswordAnimations.PS_RUN_HEAVY,
                    ColossalGreatswordAnimations.PS_AIR_HEAVY, ColossalGreatswordAnimations.CARIAN_PIERCER));
        }
        return always;
    }

    private static synchronized Set<StaticAnimation> gracefulJumps() {
        if (gracefulJumps == null) {
            gracefulJumps = resolve(Arrays.asList(
                    GreatswordAnimations.JUMP, GreatswordAnimations.OH_JUMP,
                    GreatswordAnimations.AIR_HEAVY, GreatswordAnimations.OH_AIR_HEAVY,
                    TachiAnimations.JUMP, TachiAnimations.OH_JUMP,
                    TachiAnimations.AIR_HEAVY, TachiAnimations.OH_AIR_HEAVY));
        }
        return gracefulJumps;
    }

    /** The registered clips behind {@code accessors}, matched by identity; null accessors and clips are skipped. */
    public static Set<StaticAnimation> resolve(List<? extends AnimationManager.AnimationAccessor<? extends StaticAnimation>> accessors) {
        // Backed by an IdentityHashMap, so membership means the very same clip object rather than
        // an equal one, and a repeated accessor adds nothing.
        final Set<StaticAnimation> set = Collections.newSetFromMap(new IdentityHashMap<>());
        for (AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor : accessors) {
            if (accessor == null) {
                continue;
            }
            // Null clips are skipped, which yields a smaller set instead of storing null.
            StaticAnimation anim = accessor.get();
            if (anim != null) {
                set.add(anim);
            }
        }
        return set;
    }
}
