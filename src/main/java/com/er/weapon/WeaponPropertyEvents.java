package com.er.weapon;

import com.er.status.StatusBuildup;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Applies Elden Ring weapon properties and traits as the hit happens:
 *
 * <ul>
 *   <li><b>Buildups:</b> melee hits add the buildup of the held weapon's property,
 *       {@link WeaponTrait} and legendary power.</li>
 *   <li><b>RAW:</b> taking a hit while holding a RAW weapon grants a short strength boost.</li>
 *   <li><b>SHARP:</b> starting a dodge while holding a SHARP weapon grants a short
 *       strength boost.</li>
 *   <li><b>Particles:</b> buildups emit motes on the target (hit burst) and the wielder while
 *       a property weapon is in hand (ambient Elden-Ring-style aura).</li>
 * </ul>
 */
public final class WeaponPropertyEvents {

    private WeaponPropertyEvents() {}

    /** Strength duration granted by RAW / SHARP -- read live from the config. */
    private static int strengthTicks() { return com.er.config.ERConfig.strengthTicks(); }

    /** Entity -> whether they were dodge-animating last tick (for the SHARP trigger). */
    private static final java.util.WeakHashMap<LivingEntity, Boolean> WAS_DODGING = new java.util.WeakHashMap<>();

    /** Damage multiplier for a Colossus heavy strike. */
    private static final float COLOSSUS_HEAVY_DAMAGE = 1.2F;

    @SubscribeEvent
    public static void onLivingHurt(LivingDamageEvent.Pre event) {
        LivingEntity victim = event.getEntity();
        // The hit rules run only on the server; on the client this handler returns before any
        // buildup, strength or damage change.
        if (victim.level().isClientSide) return;

        // ---- direct melee hits: buildups (attacker -> victim) ----
        DamageSource source = event.getSource();
        Entity direct = source.getDirectEntity();
        // Only hits dealt in person count as melee. A projectile is its own direct entity, so
        // arrows and thrown items add no buildup.
        if (source.getEntity() instanceof LivingEntity attacker && direct == attacker) {
            ItemStack held = attacker.getMainHandItem();
            boolean heavy = WeaponHits.isHeavyAttack(attacker);
            // Elemental Reach share scales the buildup of this hit.
            float share = com.er.combat.ElementalReach.currentShare();

            WeaponProperty p = WeaponProperties.get(held);
            if (p != null) {
                if (p.buildupType() != null) {
                    // Weapon property builds its ailment -- reduced by one for katanas.
                    float amount = p.buildupAmount();
                    // Katanas lose one point of property buildup, floored at zero. For example, 3
                    // becomes 2, and 0.5 becomes 0 rather than -0.5.
                    if (held.getItem() instanceof com.er.item.KatanaItem) {
                        amount = Math.max(0f, amount - 1f);
                    }
                    StatusBuildup.add(victim, attacker, p.buildupType(), amount * share, heavy);
                    PropertyAura.hitBurst(victim, p.buildupType(), heavy);
                }
                // Occult restores lost HP to the wielder.
                if (p == WeaponProperty.OCCULT) OccultPool.tryRestore(attacker, heavy);
            }

            // Weapon trait buildup, only on full-share hits.
            WeaponTrait trait = WeaponTraits.get(held);
            // A reduced Elemental Reach share adds no trait buildup at all. The property and
            // legendary buildups above and below still scale by the share.
            if (trait != null && trait.buildupType() != null && share >= 1.0f) {
                StatusBuildup.add(victim, attacker, trait.buildupType(), trait.buildupAmount() * share, heavy);
                PropertyAura.hitBurst(victim, trait.buildupType(), heavy);
            }

            // Legendary greatswords: fixed unique buildup.
            if (held.getItem() instanceof com.er.item.LegendaryGreatswordItem lg) {
                // Blasphemous and Moonknight restore like Occult weapons. Colossus heavy hits
                // multiply the damage by 1.2, so 10 becomes 12.
                UniquePower lp = lg.power();
                if (lp != null && lp.buildupType() != null) {
                    StatusBuildup.add(victim, attacker, lp.buildupType(), lp.buildupAmount() * share, heavy);
                    PropertyAura.hitBurst(victim, lp.buildupType(), heavy);
                }
                // Restoration blades: their hits restore from the Occult pool too.
                if (lp == UniquePower.BLASPHEMOUS || lp == UniquePower.MOONKNIGHT)
                    OccultPool.tryRestore(attacker, heavy);
                // Colossus: a Heavy strike hits extra hard.
                if (lp == UniquePower.COLOSSUS && heavy)
                    event.setNewDamage(event.getNewDamage() * COLOSSUS_HEAVY_DAMAGE);
            }
        }

        // ---- RAW: taking a hit while holding a RAW weapon grants strength ----
        if (WeaponProperties.get(victim.getMainHandItem()) == WeaponProperty.RAW) {
            // This fires for any damage source, not only melee, and on every hit taken. Amplifier
            // 0 is the first Strength level.
            victim.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, strengthTicks(), 0));
        }
    }

    /** Post-damage: a wielder of a restoring weapon banks the damage taken into the
     *  Occult pool. */
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Post event) {
        // Post reports the damage actually dealt, so the pool banks the amount after reductions,
        // not the raw hit.
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide) return;
        if (banksRestorableHealth(victim.getMainHandItem()))
            OccultPool.onDamageTaken(victim, event.getNewDamage());
    }

    /** Property/legendary weapons whose wielder banks damage taken for later restoration. */
    private static boolean banksRestorableHealth(net.minecraft.world.item.ItemStack stack) {
        // This keeps to the same weapons that restore from the pool in onLivingHurt: the Occult
        // property plus the Blasphemous and Moonknight blades.
        if (WeaponProperties.get(stack) == WeaponProperty.OCCULT) return true;
        return stack.getItem() instanceof com.er.item.LegendaryGreatswordItem lg
                && (lg.power() == UniquePower.BLASPHEMOUS || lg.power() == UniquePower.MOONKNIGHT);
    }

    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof LivingEntity entity)) return;
        if (entity.level().isClientSide) return;

        WeaponProperty held = WeaponProperties.get(entity.getMainHandItem());
        boolean dodging = er_animations$isDodging(entity);
        // An entity not yet tracked counts as not dodging. A dodge already playing on its first
        // tracked tick therefore still grants strength.
        boolean wasDodging = WAS_DODGING.getOrDefault(entity, false);

        // SHARP: the rising edge of a dodge grants strength.
        if (dodging && !wasDodging && held == WeaponProperty.SHARP) {
            entity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, strengthTicks(), 0));
        }
        // The state is written every tick, so strength is granted once per dodge rather than every
        // tick of it. Weak keys let dead entities drop out without explicit removal.
        WAS_DODGING.put(entity, dodging);

        // Ambient aura: a property in hand makes its element light the wielder up.
        if (held != null) {
            // A property takes precedence over a legendary power for the ambient aura.
            PropertyAura.ambient(entity, held);
        } else if (entity.getMainHandItem().getItem() instanceof com.er.item.LegendaryGreatswordItem lg) {
            PropertyAura.ambientLegendary(entity, lg.power());
        }
    }

    /** True while the entity is playing a dodge (rolling) animation. */
    private static boolean er_animations$isDodging(LivingEntity entity) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        // Only the server-side animator is read. A missing patch or any other animator counts as
        // not dodging.
        if (patch == null || !(patch.getAnimator() instanceof ServerAnimator animator)) return false;
        yesman.epicfight.api.asset.AssetAccessor<? extends DynamicAnimation> accessor = animator.animationPlayer.getAnimation();
        return accessor != null && accessor.get() instanceof DodgeAnimation;
    }
}
