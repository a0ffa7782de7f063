package com.er.combat;

import com.er.client.MoveClass;
import com.er.config.ERConfig;
import com.er.item.LegendaryGreatswordItem;
import com.er.vfx.effect.Bursts;
import com.er.weapon.SizedBox;
import com.er.weapon.UniquePower;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

/**
 * Extra blade reach for elemental weapons.
 *
 * <p>{@link #sweep} extends the weapon's hitbox by the configured bonus and
 * strikes the reach-only group — targets inside the extended box but NOT in
 * the base hitbox — once per swing phase, at the configured
 * {@link ERConfig#reachShare() reach share} of full damage. A target struck the
 * ordinary way (its entity is in the base box) is left to Epic Fight
 * entirely.</p>
 */
public final class ElementalReach {

    /** Targets already struck by the reach-only pass in the attacker's current
     *  animation phase. */
    private record Track(AttackAnimation animation, AttackAnimation.Phase phase,
                         Set<Integer> struck, float time) {}
    /**
     * Keyed by attacker UUID and overwritten on each sweep.
     */
    private static final Map<UUID, Track> TRACKS = new ConcurrentHashMap<>();

    /** The configured reach bonus in blocks. */
    public static double reachBlocks() { return ERConfig.reachBonus(); }

    /** Motion-aware reach: any known move class other than a plain attack gets
     *  the heavy bonus. */
    public static double reachBlocks(MoveClass move) {
        // A null move counts as a plain attack and gets the normal bonus.
        return move == null || move == MoveClass.ATTACK
                ? reachBlocks() : ERConfig.reachBonusHeavy();
    }

    /** How much of full damage THIS hit carries (1 = all). Set while a
     *  reach-only hit is dealt. */
    private static final ThreadLocal<Float> SHARE = ThreadLocal.withInitial(() -> 1f);

    private ElementalReach() {}

    /**
     * Scales Epic Fight damage by the configured blade share when the attacker's
     * main-hand weapon is an elemental blade.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBladeHit(LivingIncomingDamageEvent event) {
        // Only Epic Fight damage is scaled. Other sources pass through unchanged.
        if (!(event.getSource() instanceof EpicFightDamageSource)) return;
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) return;
        if (!hasBuildup(attacker.getMainHandItem())) return;  // not an elemental blade
        event.setAmount(event.getAmount() * ERConfig.bladeShare());
    }

    /** This hit's damage fraction — 1 for a direct hit, the reach share while a
     *  reach-only hit is dealt. */
    public static float currentShare() { return SHARE.get(); }

    /**
     * The reach bonus for {@code move} wielding {@code held} — zero for a
     * weapon that is not an elemental blade.
     */
    public static double bonusFor(ItemStack held,
                                  MoveClass move) {
        if (held == null || held.isEmpty() || !hasBuildup(held)) return 0.0;
        return reachBlocks(move);
    }

    /** True if {@code held} is an elemental blade (gets the reach bonus). */
    public static boolean hasBuildup(ItemStack held) {
        if (held == null || held.isEmpty()) return false;
        WeaponProperty wp = WeaponProperties.get(held);
        if (wp != null && wp.buildupType() != null) return true;
        if (held.getItem() instanceof LegendaryGreatswordItem lg) {
            UniquePower up = lg.power();
            return up != null && up.buildupType() != null;
        }
        return false;
    }

    /**
     * Server-side reach pass for a swing. It selects entities in the extended
     * box, drops those in the base-box hits, and strikes each remaining living
     * target once per animation phase through {@link #strike}.
     *
     * @param inner  the base-box hits, or null
     */
    public static void sweep(LivingEntityPatch<?> patch, AttackAnimation animation,
                             float prevElapsedTime, float elapsedTime, Joint joint,
                             float attackSpeed, SizedBox box, List<Entity> inner) {
        if (patch == null || patch.getOriginal() == null || patch.isLogicalClient()
                || animation == null || box == null) return;

        LivingEntity attacker = patch.getOriginal();
        // The Tool_L joint means the off-hand is swinging, so its item decides the bonus.
        boolean offHand = joint != null && "Tool_L".equals(joint.getName());
        ItemStack held = attacker.getItemInHand(offHand
                ? InteractionHand.OFF_HAND
                : InteractionHand.MAIN_HAND);
        if (!hasBuildup(held)) return;

        double bonus = bonusFor(held, MoveClass.of(patch, animation.getAccessor()));
        if (bonus <= 0) return;

        List<Entity> outer = box.extended(bonus)
                .updateAndSelectCollideEntity(patch, animation, prevElapsedTime,
                        elapsedTime, joint, attackSpeed);

        AttackAnimation.Phase phase = animation.getPhaseByTime(elapsedTime);
        Track track = TRACKS.get(attacker.getUUID());
        // Start a fresh struck set when the animation or phase changes, or when time went
        // backwards (a restarted swing). Otherwise the set carries over so each target is hit once
        // per phase.
        if (track == null || track.animation() != animation || track.phase() != phase
                || prevElapsedTime < track.time()) {
            track = new Track(animation, phase, new HashSet<>(), elapsedTime);
        } else {
            track = new Track(animation, phase, track.struck(), elapsedTime);
        }
        // Stored even when nothing was selected, so the next call compares against this tick's
        // time.
        TRACKS.put(attacker.getUUID(), track);
        if (outer == null || outer.isEmpty()) return;

        // An entity already in the base weapon box is the direct hit and is left
        // entirely to Epic Fight. Everything else in the extended box is a
        // reach-only target and gets the configured reach share.
        Set<Integer> bladeStruck = new HashSet<>();
        // Compared by entity id, matching the ids kept in the struck set.
        if (inner != null) for (Entity e : inner) bladeStruck.add(e.getId());

        for (Entity e : outer) {
            if (!(e instanceof LivingEntity target)) continue;
            if (target == attacker || !target.isAlive()) continue;
            if (bladeStruck.contains(e.getId())) continue;          // blade owns it at full
            if (attacker.isAlliedTo(target)
                    || attacker.isPassengerOfSameVehicle(target)) continue;
            // The add fails for a target already struck this phase.
            if (!track.struck().add(e.getId())) continue;           // once per phase
            strike(attacker, target, phase, ERConfig.reachShare());
        }
    }

    /** Deals {@code share} of the attacker's full attack damage (with the phase's
     *  damage modifier) to a reach-only target. */
    private static void strike(LivingEntity attacker, LivingEntity target,
                               AttackAnimation.Phase phase, float share) {
        if (share <= 0f) return;
        AttributeInstance attack =
                attacker.getAttribute(Attributes.ATTACK_DAMAGE);
        // Without an attack attribute the damage is 0, and nothing is dealt below.
        float full = attack == null ? 0f : (float) attack.getValue();
        Optional<ValueModifier> modifier =
                phase == null ? Optional.empty()
                        : phase.getProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER);
        if (modifier.isPresent()) {
            // The phase modifier is applied first, then the share. For example, 10 attack and
            // share 0.5 deal 5.
            full = ValueModifier.calculator()
                    .attach(modifier.get()).getResult(full);
        }
        float damage = full * share;
        if (damage <= 0f) return;
        DamageSource source = Bursts.damage(attacker);
        // Cleared before the hit so earlier invulnerability frames cannot swallow it, and cleared
        // after so it does not block the next hit.
        target.invulnerableTime = 0;
        // Set during hurt so listeners called inside it see the reach share through currentShare.
        // The finally block restores 1 even if hurt throws.
        SHARE.set(share);
        try {
            if (target.hurt(source, damage)) {
                // Notify at the same share the damage was dealt with.
                PoiseStanceIntegration.externalHit(target, attacker, share, share);
            }
        } finally {
            SHARE.set(1f);
        }
        target.invulnerableTime = 0;
    }

}
