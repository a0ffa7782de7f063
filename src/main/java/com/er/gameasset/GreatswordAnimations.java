/*
 * Builds the greatsword's attack, charge, movement and guard animations, and the server-side
 * effects those clips fire. register assigns the static accessors inside one builder callback.
 * Each clip comes from a builder such as attack, psAttack, heavyAttack or jumpHeavy, then passes
 * through wrappers (shatter, oneHand, damageTimes, dashTurn, airborne, enterAtAuto2) that add
 * events, states or properties to the same instance and return it. Timed events run on the server:
 * ground-shatter plates are placed along the wielder's facing through the fireGroundShatter
 * overload chain, and combo-entry events rewrite the player's combo counter and re-arm
 * ComboEntryTracker. Trails and the guard layer are attached only when running on the client, and
 * airborne records clips in an identity set that isAirClip queries later.
 */
package com.er.gameasset;

import com.er.client.GreatswordGuardLayer;
import com.er.client.GreatswordTrails;
import com.er.combat.ComboEntryTracker;
import com.er.combat.Powerstance;
import com.er.vfx.Sfx;
import com.er.weapon.ColossusCollider;
import com.er.weapon.ColossusStage;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.GuardAnimation;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.utils.LevelUtil;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.registry.entries.EpicFightSkillDataKeys;
import yesman.epicfight.registry.entries.EpicFightSounds;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Greatsword animation registrations; {@link #register} also hands the builder to the other weapon
 * animation classes.
 */
public class GreatswordAnimations {
    /**
     * Each accessor field holds null until register's builder callback assigns it, so code that
     * reads these fields before the animation registry event has run sees null.
     */
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> AUTO1;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> AUTO2;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> AUTO3;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> AUTO4;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> DASH;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> JUMP;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_AUTO1;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_AUTO2;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_AUTO3;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_AUTO4;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_DASH;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> OH_JUMP;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO1;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO2;
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> PS_AUTO3;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_HOLD;
    public static AnimationManager.AnimationAccessor<MovementAnimation> OH_WALK;
    public static AnimationManager.AnimationAccessor<MovementAnimation> OH_RUN;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_JUMP_MOTION;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_FALL;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_LANDING;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_SNEAK_IDLE;
    public static AnimationManager.AnimationAccessor<MovementAnimation> OH_SNEAK_WALK;
    /**
     * Built by guardPose, so on the client this pose carries the guard layer; GUARD_HIT is a plain
     * GuardAnimation with no layer.
     */
    public static AnimationManager.AnimationAccessor<StaticAnimation> GUARD;
    public static AnimationManager.AnimationAccessor<GuardAnimation> GUARD_HIT;
    public static AnimationManager.AnimationAccessor<StaticAnimation> HOLD;
    public static AnimationManager.AnimationAccessor<MovementAnimation> WALK;
    public static AnimationManager.AnimationAccessor<MovementAnimation> RUN;
    public static AnimationManager.AnimationAccessor<StaticAnimation> JUMP_LIVING;
    public static AnimationManager.AnimationAccessor<StaticAnimation> GREATSWORD_JUMP;
    public static AnimationManager.AnimationAccessor<StaticAnimation> GREATSWORD_FALL;
    public static AnimationManager.AnimationAccessor<StaticAnimation> GREATSWORD_LANDING;
    public static AnimationManager.AnimationAccessor<StaticAnimation> SNEAK_IDLE;
    public static AnimationManager.AnimationAccessor<MovementAnimation> SNEAK_WALK;
    public static AnimationManager.AnimationAccessor<StaticAnimation> GREATSWORD_SNEAK_IDLE;
    public static AnimationManager.AnimationAccessor<MovementAnimation> GREATSWORD_SNEAK_WALK;
    /**
     * The sneak attacks are plain AttackAnimations, not ComboAttackAnimations, and they change the
     * combo counter only through their contact-time entry event.
     */
    public static AnimationManager.AnimationAccessor<AttackAnimation> SNEAK_ATTACK;
    public static AnimationManager.AnimationAccessor<AttackAnimation> OH_SNEAK_ATTACK;
    public static AnimationManager.AnimationAccessor<AttackAnimation> PS_SNEAK_ATTACK;
    /**
     * Each charge pose is paired with the ChargedHeavyAttackAnimation declared after it; every
     * charge holds movement and combo locks for its first 0.85s, and turning locks after 0.2s.
     */
    public static AnimationManager.AnimationAccessor<StaticAnimation> HEAVY_CHARGE;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> HEAVY_ATTACK;
    public static AnimationManager.AnimationAccessor<StaticAnimation> SECOND_CHARGE;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> SECOND_HEAVY_ATTACK;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_HEAVY_CHARGE;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_HEAVY_ATTACK;
    public static AnimationManager.AnimationAccessor<StaticAnimation> OH_SECOND_CHARGE;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_SECOND_HEAVY_ATTACK;
    /** Running heavy attack. */
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> RUN_HEAVY;
    /** Jumping heavy attack. */
    public static AnimationManager.AnimationAccessor<AttackAnimation> AIR_HEAVY;
    /**
     * Built like RUN_HEAVY through heavyAttack with NO_CHARGE_MULT; the only difference is a chain
     * time of 1.00 instead of 1.05.
     */
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> OH_RUN_HEAVY;
    public static AnimationManager.AnimationAccessor<AttackAnimation> OH_AIR_HEAVY;
    /**
     * Declared as a plain AttackAnimation and built by psJumpHeavy; airborne tags it, so isAirClip
     * returns true for it.
     */
    public static AnimationManager.AnimationAccessor<AttackAnimation> PS_AIR_HEAVY;
    public static AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> PS_RUN_HEAVY;
    /** One shape for every greatsword swing (main / off-hand / powerstance). */
    public static final Collider COLLIDER = new ColossusCollider(0.1, 0.2, 1.15, 0.0, 0.0, -1.0);
    /** Collider used by the heavy and jump-heavy attacks. */
    public static final Collider HEAVY_COLLIDER = new ColossusCollider(0.1, 0.2, 1.15, 0.0, 0.0, -1.0);

    /**
     * Package-private fixed multiplier passed to the running heavies, where heavyAttack otherwise
     * passes -1.0 to ChargedHeavyAttackAnimation.
     */
    static final float NO_CHARGE_MULT = 1.2F;

    /** Blocks ahead of the attacker where the ground-shatter fracture is cast from. */
    private static final double SHATTER_OFFSET = 2.0;
    /** Radius of a standard ground-shatter plate. */
    private static final double SHATTER_RADIUS_HEAVY = 1.2;
    /** Radius of the 3×3 frontal ground shatter. */
    private static final double SHATTER_RADIUS_3X3 = 1.45;
    /** The shared slam impact volume. */
    private static final float SHATTER_VOLUME = 0.06F;

    /** Ground shatter directly ahead, offset sideways by {@code rightBlocks}. */
    private static void fireGroundShatter(LivingEntity entity, double rightBlocks) {
        // Delegates with zero extra forward depth, so the plate chain begins at the 2-block
        // SHATTER_OFFSET.
        fireGroundShatter(entity, rightBlocks, 0.0);
    }

    /** Ground shatter cast from the attacker's facing, offset sideways ({@code rightBlocks}: + = right,
     *  − = left) and extra-forward ({@code forwardBlocks} adds depth on top of {@link #SHATTER_OFFSET}).
     *  A grown blade chains more plates, one block further forward each; only the first plays the sound. */
    private static void fireGroundShatter(LivingEntity entity, double rightBlocks, double forwardBlocks) {
        // The plate count comes from the blade's growth: growth 1.0 gives 1 plate, 1.5 gives 1 +
        // round(1.0) = 2, and 2.0 gives 3. A growth below 0.75 makes the count zero or less, so
        // the loop runs no times and no plate fires.
        double growth = ColossusCollider.growth(ColossusStage.growthOf(entity.getMainHandItem()), ColossusStage.of(entity));
        // Two extra plates per unit of growth beyond the base size.
        int plates = 1 + (int) Math.round(2.0 * (growth - 1.0));
        // Plate i sits i blocks further forward. Only i == 0 gets SHATTER_VOLUME; the others pass
        // 0, so fireGroundShatterAt stays silent for them. Example: growth 2.0 with forwardBlocks
        // 0 gives plates at 2, 3 and 4 blocks ahead and a single sound.
        for (int i = 0; i < plates; i++) {
            fireGroundShatter(entity, rightBlocks, forwardBlocks + i, SHATTER_RADIUS_HEAVY, i == 0 ? SHATTER_VOLUME : 0F);
        }
    }

    /** A single full-volume plate with an explicit {@code radius}. */
    static void fireGroundShatter(LivingEntity entity, double rightBlocks, double forwardBlocks, double radius) {
        // Bypasses the growth chain: exactly one plate, at the caller's radius, with the standard
        // slam volume.
        fireGroundShatter(entity, rightBlocks, forwardBlocks, radius, SHATTER_VOLUME);
    }

    /** A single plate with an explicit slam {@code volume}. */
    static void fireGroundShatter(LivingEntity entity, double rightBlocks, double forwardBlocks, double radius, float volume) {
        // Defaults to corner anchoring, so the cast point is rounded to the nearest block corner.
        fireGroundShatter(entity, rightBlocks, forwardBlocks, radius, volume, false);
    }

    /** A single plate {@link #SHATTER_OFFSET} + {@code forwardBlocks} ahead; when {@code centreAnchor} is
     *  {@code true} the cast point is snapped to a block centre instead of a block corner. */
    static void fireGroundShatter(LivingEntity entity, double rightBlocks, double forwardBlocks, double radius,
            float volume, boolean centreAnchor) {
        // SHATTER_OFFSET is added only here; fireGroundShatterAt applies no base offset of its
        // own, which is why shatterFromWielder calls it directly.
        fireGroundShatterAt(entity, rightBlocks, SHATTER_OFFSET + forwardBlocks, radius, volume, centreAnchor);
    }

    /** A single plate cast {@code aheadBlocks} along the attacker's facing and {@code rightBlocks} sideways,
     *  snapped to whole blocks, with an optional slam sound. */
    static void fireGroundShatterAt(LivingEntity entity, double rightBlocks, double aheadBlocks, double radius,
            float volume, boolean centreAnchor) {
        // getEntityPatch can return null for an entity with no Epic Fight patch; the else branch
        // handles that case.
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        Vec3 fwd;
        if (patch != null) {
            // The patch's body yaw; without a patch, fall back to the flattened look vector.
            fwd = Vec3.directionFromRotation(0.0F, patch.getYRot());
        } else {
            // The look vector includes pitch, so its vertical part is dropped to keep the cast on
            // the horizontal plane.
            Vec3 look = entity.getLookAngle();
            fwd = new Vec3(look.x, 0.0, look.z);
            // A near-vertical look (horizontal length below 0.01) is left unnormalized, so both
            // offsets shrink toward zero and the plate lands close to the entity.
            if (fwd.lengthSqr() > 1.0E-4) {
                fwd = fwd.normalize();
            }
        }
        // The right-hand vector is (-fwd.z, fwd.x), a quarter turn of the facing. Example: yaw 0
        // gives fwd (0, 0, 1). From (10.3, 64, 5.7) with aheadBlocks 2 and rightBlocks 1, x = 10.3
        // - 1 = 9.3 and z = 5.7 + 2 = 7.7.
        double x = entity.getX() + fwd.x * aheadBlocks + -fwd.z * rightBlocks;
        double z = entity.getZ() + fwd.z * aheadBlocks + fwd.x * rightBlocks;
        // Snap the cast to whole blocks: a corner (round), or — when centreAnchor — the centre of the floored cell.
        Vec3 pos = centreAnchor
                ? new Vec3(Math.floor(x) + 0.5, entity.getY() - 0.5, Math.floor(z) + 0.5)
                : new Vec3(Math.round(x), entity.getY() - 0.5, Math.round(z));
        // With the example above, corner anchoring casts at (9, 63.5, 8) and centre anchoring at
        // (9.5, 63.5, 7.5). Y always sits half a block below the entity's feet. The three boolean
        // flags are passed to LevelUtil unchanged.
        LevelUtil.circleSlamFracture(entity, entity.level(), pos, radius, true, true, false);
        // Slam impact at the cast spot; volume 0 stays silent.
        if (volume > 0F) {
            // The sound plays at the snapped cast point, after the fracture call, at pitch 1.0 in
            // the BLOCKS category.
            Sfx.play(entity.level(), pos.x, pos.y, pos.z, EpicFightSounds.SLAM_LIGHT.get(), SoundSource.BLOCKS, volume, 1.0F);
        }
    }

    // Fires the standard ground shatter directly ahead.
    static final AnimationEvent.E0 GROUND_SHATTER_2X2 =
            (entitypatch, animation, params) -> fireGroundShatter(entitypatch.getOriginal(), 0.0);

    /** Ground shatter offset {@code forwardBlocks} further ahead and {@code rightBlocks} sideways, for a
     *  hit that lands further out than the base offset. */
    static AnimationEvent.E0 shatterAt(final double rightBlocks, final double forwardBlocks) {
        // The offsets are captured when the event is created at registration, so each call yields
        // its own E0, and the growth chain still applies. AUTO1's shatterAt(0.0, -0.6) lands 2.0 -
        // 0.6 = 1.4 blocks ahead.
        return (entitypatch, animation, params) ->
                fireGroundShatter(entitypatch.getOriginal(), rightBlocks, forwardBlocks);
    }

    /** A single plate cast {@code aheadBlocks} from the wielder along the facing and {@code rightBlocks}
     *  sideways — no base offset and no growth chain. */
    static AnimationEvent.E0 shatterFromWielder(final double rightBlocks, final double aheadBlocks) {
        // aheadBlocks is measured straight from the wielder: shatterFromWielder(0, 1) casts one
        // block ahead, while shatterAt(0, 1) casts three.
        return (entitypatch, animation, params) ->
                fireGroundShatterAt(entitypatch.getOriginal(), rightBlocks, aheadBlocks,
                        SHATTER_RADIUS_HEAVY, SHATTER_VOLUME, false);
    }

    /** The 3×3 frontal shatter: a single plate with {@link #SHATTER_RADIUS_3X3}, cast on a block centre. */
    static AnimationEvent.E0 shatter3x3At(final double rightBlocks, final double forwardBlocks) {
        // Uses the six-argument overload, so SHATTER_OFFSET still applies but the growth chain
        // does not; centre anchoring places the 1.45 radius on a block centre.
        return (entitypatch, animation, params) ->
                fireGroundShatter(entitypatch.getOriginal(), rightBlocks, forwardBlocks,
                        SHATTER_RADIUS_3X3, SHATTER_VOLUME, true);
    }

    // Ground shatter one block to the right of centre.
    private static final AnimationEvent.E0 GROUND_SHATTER_2X2_RIGHT =
            (entitypatch, animation, params) -> fireGroundShatter(entitypatch.getOriginal(), 1.0);
    // Ground shatter two blocks right and one block back.
    static final AnimationEvent.E0 GROUND_SHATTER_2X2_RIGHT_BACK =
            (entitypatch, animation, params) -> fireGroundShatter(entitypatch.getOriginal(), 2.0, -1.0);

    /** Ground shatter one block right and two blocks back. */
    private static final AnimationEvent.E0 GROUND_SHATTER_2X2_RIGHT1_BACK2 =
            (entitypatch, animation, params) -> fireGroundShatter(entitypatch.getOriginal(), 1.0, -2.0);

    // Sets the combo counter to 1 so the next basic attack continues at the second hit.
    static final AnimationEvent.E0 ENTER_AT_AUTO2 = (entitypatch, animation, params) -> {
        // Only player patches are handled; a non-player entity playing the clip skips the whole
        // event, including the re-arm.
        if (entitypatch instanceof PlayerPatch<?> playerpatch) {
            SkillContainer basicAttack = playerpatch.getSkill(SkillSlots.COMBO_ATTACKS);
            // A player with no skill in COMBO_ATTACKS only skips the counter write; the entry
            // window is still re-armed below.
            if (basicAttack != null) {
                // In this file this event is registered only with Side.SERVER, so the counter is
                // written on the server.
                basicAttack.getDataManager().setData(EpicFightSkillDataKeys.COMBO_COUNTER, 1);
            }
            holdComboEntry(playerpatch);
        }
    };

    /** Re-arms the player's combo-entry window at the current game time, so an attack that sets the combo
     *  counter does not itself expire it. */
    static void holdComboEntry(PlayerPatch<?> playerpatch) {
        // The window is keyed by the player's UUID and stamped with the level's game time in
        // ticks; how long it stays open is decided inside ComboEntryTracker.
        Player player = playerpatch.getOriginal();
        ComboEntryTracker.arm(player.getUUID(), player.level().getGameTime());
    }

    // Resets the combo counter so the next basic attack starts at the first hit.
    static final AnimationEvent.E0 ENTER_AT_AUTO1 = (entitypatch, animation, params) -> {
        // Unlike ENTER_AT_AUTO2 and ENTER_COMBO_BY_STANCE, this event does not call
        // holdComboEntry, so the entry window is left as it was.
        if (entitypatch instanceof PlayerPatch<?> playerpatch) {
            SkillContainer basicAttack = playerpatch.getSkill(SkillSlots.COMBO_ATTACKS);
            if (basicAttack != null) {
                basicAttack.getDataManager().setData(EpicFightSkillDataKeys.COMBO_COUNTER, 0);
            }
        }
    };

    /** Combo entry by stance: powerstance (dual wielding) sets the counter to 0, otherwise to 1; the
     *  combo-entry window is re-armed either way. */
    static final AnimationEvent.E0 ENTER_COMBO_BY_STANCE = (entitypatch, animation, params) -> {
        if (entitypatch instanceof PlayerPatch<?> playerpatch) {
            SkillContainer basicAttack = playerpatch.getSkill(SkillSlots.COMBO_ATTACKS);
            if (basicAttack != null) {
                // The stance is checked when the event fires, not at registration, so changing
                // what the off-hand holds between clips changes the value written.
                basicAttack.getDataManager().setData(EpicFightSkillDataKeys.COMBO_COUNTER,
                        isPowerstanceStance(playerpatch) ? 0 : 1);
            }
            holdComboEntry(playerpatch);
        }
    };

    /** How far past {@code preDelay} a swing's trail starts drawing. */
    static final float TRAIL_DELAY = 0.03F;

    /** Turn anticipation time for jump attacks. */
    static final float JUMP_TURN_ANTIC = 0.15F;

    // Time before a dash attack's turn lock begins.
    private static final float DASH_TURN_ANTIC = 0.25F;

    // Time a charged swing may still turn before its facing locks.
    static final float CHARGED_AIM = 0.2F;

    /**
     * A thin wrapper over Powerstance.isDualWielding, read at event time by ENTER_COMBO_BY_STANCE.
     */
    private static boolean isPowerstanceStance(PlayerPatch<?> playerpatch) {
        return Powerstance.isDualWielding(playerpatch);
    }

    /** Registers every greatsword animation asset into the Epic Fight animation registry. */
    public static void register(AnimationManager.AnimationRegistryEvent event) {
        // All the greatsword accessors are assigned inside this one callback, in order, and the
        // other weapon classes are built on the same builder at its end.
        event.newBuilder("er_animations", builder -> {
            // arm supplies the toolR and toolL joints the phases attach colliders to. AUTO1 below
            // uses the fullest attack overload: preDelay 0.30, contact 0.45, chain 0.70, no
            // built-in shatter (-1) and a trail from 0.20 to 0.45. The outer shatter then adds a
            // plate at 0.4s, 1.4 blocks ahead.
            HumanoidArmature arm = Armatures.BIPED.get();

            // ── Two-hand combo ──
            AUTO1 = builder.nextAccessor("biped/greatsword/biped_greatsword_auto1",
                    accessor -> shatter(
                            attack(accessor, arm, 0.15f, 0.15f, 0.30f, 0.45f, 1.10f, 1.30f, 0.70f, -1, 0.20f, 0.45f), 0.4f,
                            shatterAt(0.0, -0.6)));
            // Same overload with no shatter at all; the chain window runs to 0.85 and the trail
            // from 0.35 to the 0.50 contact.
            AUTO2 = builder.nextAccessor("biped/greatsword/biped_greatsword_auto2",
                    accessor -> attack(accessor, arm, 0.15f, 0.15f, 0.35f, 0.50f, 1.25f, 1.45f, 0.85f, -1, 0.35f, 0.50f));
            // AUTO3 shatters at 0.5s, 0.3 blocks short of the base offset (1.7 ahead). The
            // following AUTO4 puts its plate 2.2 ahead and 0.5 right at 0.5s, before its 0.65
            // contact.
            AUTO3 = builder.nextAccessor("biped/greatsword/biped_greatsword_auto3",
                    accessor -> shatter(
                            attack(accessor, arm, 0.15f, 0.15f, 0.30f, 0.45f, 1.15f, 1.45f, 0.75f, -1, 0.20f, 0.45f), 0.5f,
                            shatterAt(0.0, -0.3)));
            // Auto4 hits harder (1.5×).
            AUTO4 = builder.nextAccessor("biped/greatsword/biped_greatsword_auto4",
                    accessor -> damageTimes(
                            shatter(attack(accessor, arm, 0.15f, 0.15f, 0.50f, 0.65f, 1.45f, 1.55f, 1.15f, -1, 0.35f, 0.65f), 0.5f,
                                    shatterAt(0.5, 0.2)), 1.5f));
            // The trailing 0.5f selects the float shatterTime overload, so GROUND_SHATTER_2X2
            // fires at 0.5s, and enterAtAuto2 also fires at 0.5s. dashTurn adds a turning lock
            // from 0.25 to 1.45 alongside attack's own lock from 0.15 to 1.45. The trail defaults
            // to max(0, 0.30 - 0.1) = 0.20 through 0.45.
            DASH = builder.nextAccessor("biped/greatsword/biped_greatsword_dash_attack",
                    accessor -> dashTurn(enterAtAuto2(
                            attack(accessor, arm, 0.15f, 0.15f, 0.30f, 0.45f, 1.25f, 1.45f, 0.85f, 0.5f), 0.5f), 1.45f));
            // false picks the boolean overload, so there is no shatter. Combo entry fires at 0.5s,
            // and airborne keeps movement running and records the clip for isAirClip.
            JUMP = builder.nextAccessor("biped/greatsword/greatsword_jump_auto",
                    accessor -> airborne(enterAtAuto2(
                            attack(accessor, arm, 0.15f, 0.15f, 0.35f, 0.50f, 1.20f, 1.30f, 0.85f, false), 0.5f)));
            // HOLD, WALK and RUN take no transition argument, unlike the airborne and sneak poses
            // below, which pass 0.1 or 0.15.
            HOLD = builder.nextAccessor("biped/greatsword/greatsword_hold",
                    accessor -> new StaticAnimation(true, accessor, Armatures.BIPED));
            WALK = builder.nextAccessor("biped/greatsword/greatsword_walk",
                    accessor -> new MovementAnimation(true, accessor, Armatures.BIPED));
            RUN = builder.nextAccessor("biped/greatsword/greatsword_run",
                    accessor -> new MovementAnimation(true, accessor, Armatures.BIPED));

            // ── One-hand combo ──
            OH_AUTO1 = builder.nextAccessor("biped/greatsword/biped_greatsword_onehanded_auto1",
                    accessor -> oneHand(attack(accessor, arm, 0.15f, 0.15f, 0.30f, 0.45f, 1.15f, 1.40f, 0.75f, false)));
            // OH_AUTO1 to OH_AUTO3 share identical timings; each passes false for shatter and gets
            // oneHand's 0.85× modifier.
            OH_AUTO2 = builder.nextAccessor("biped/greatsword/biped_greatsword_onehanded_auto2",
                    accessor -> oneHand(attack(accessor, arm, 0.15f, 0.15f, 0.30f, 0.45f, 1.15f, 1.40f, 0.75f, false)));
            OH_AUTO3 = builder.nextAccessor("biped/greatsword/biped_greatsword_onehanded_auto3",
                    accessor -> oneHand(attack(accessor, arm, 0.15f, 0.15f, 0.30f, 0.45f, 1.15f, 1.40f, 0.75f, false)));
            // The shatter fires at 0.55s, one block right of centre and still 2 blocks ahead with
            // the growth chain; this swing's contact is 0.60.
            OH_AUTO4 = builder.nextAccessor("biped/greatsword/biped_greatsword_onehanded_auto4",
                    accessor -> oneHand(shatter(
                            attack(accessor, arm, 0.15f, 0.15f, 0.45f, 0.60f, 1.30f, 1.40f, 1.10f, false), 0.55f,
                            GROUND_SHATTER_2X2_RIGHT)));
            // The wrappers apply inside out: attack with a shatter at 0.5, then combo entry at
            // 0.5, then the 0.85× modifier, then the dash turning lock.
            OH_DASH = builder.nextAccessor("biped/greatsword/biped_greatsword_onehanded_dash_attack",
                    accessor -> dashTurn(oneHand(enterAtAuto2(
                            attack(accessor, arm, 0.15f, 0.15f, 0.30f, 0.45f, 1.25f, 1.45f, 0.85f, 0.5f), 0.5f)), 1.45f));
            // No shatter (false); combo entry at 0.5s, oneHand's 0.85× modifier, and airborne
            // tagging.
            OH_JUMP = builder.nextAccessor("biped/greatsword/greatsword_onehanded_jump_auto",
                    accessor -> airborne(oneHand(enterAtAuto2(attack(accessor, arm, 0.15f, 0.15f, 0.30f, 0.50f, 1.20f, 1.30f, 0.85f, false), 0.5f))));

            // ── Powerstance combo ──
            PS_AUTO1 = builder.nextAccessor("biped/greatsword/biped_greatsword_powerstance_auto1",
                    accessor -> oneHand(psAttack(accessor, arm, 0.15f, 0.15f, 0.40f, 0.55f, 1.25f, 1.40f, 0.85f)));
            // psAttack adds no shatter and no combo entry; oneHand applies 0.85× to these
            // two-collider swings as well.
            PS_AUTO2 = builder.nextAccessor("biped/greatsword/biped_greatsword_powerstance_auto2",
                    accessor -> oneHand(psAttack(accessor, arm, 0.15f, 0.15f, 0.40f, 0.55f, 1.25f, 1.40f, 0.85f)));
            // The shatter fires at 0.80s, the same instant as contact;
            // GROUND_SHATTER_2X2_RIGHT_BACK places it 2 blocks right and 2.0 - 1 = 1 block ahead.
            PS_AUTO3 = builder.nextAccessor("biped/greatsword/biped_greatsword_powerstance_auto3",
                    accessor -> oneHand(shatter(psAttack(accessor, arm, 0.15f, 0.15f, 0.65f, 0.80f, 1.35f, 1.45f, 1.15f), 0.80f,
                            GROUND_SHATTER_2X2_RIGHT_BACK)));

            // ── One-hand living motions ──
            OH_HOLD = builder.nextAccessor("biped/greatsword/greatsword_hold_onehanded",
                    accessor -> new StaticAnimation(true, accessor, Armatures.BIPED));
            OH_WALK = builder.nextAccessor("biped/greatsword/greatsword_onehanded_walk",
                    accessor -> new MovementAnimation(true, accessor, Armatures.BIPED));
            OH_RUN = builder.nextAccessor("biped/greatsword/greatsword_onehanded_run",
                    accessor -> new MovementAnimation(true, accessor, Armatures.BIPED));
            // Jump, fall and landing pass 0.1 as the first constructor argument, matching
            // GREATSWORD_JUMP, GREATSWORD_FALL and GREATSWORD_LANDING below; OH_FALL alone passes
            // true for the flag, like GREATSWORD_FALL.
            OH_JUMP_MOTION = builder.nextAccessor("biped/greatsword/greatsword_onehanded_jump",
                    accessor -> new StaticAnimation(0.1f, false, accessor, Armatures.BIPED));
            OH_FALL = builder.nextAccessor("biped/greatsword/greatsword_onehanded_fall",
                    accessor -> new StaticAnimation(0.1f, true, accessor, Armatures.BIPED));
            OH_LANDING = builder.nextAccessor("biped/greatsword/greatsword_onehanded_landing",
                    accessor -> new StaticAnimation(0.1f, false, accessor, Armatures.BIPED));
            OH_SNEAK_IDLE = builder.nextAccessor("biped/greatsword/greatsword_onehanded_sneak_idle",
                    accessor -> new StaticAnimation(0.15f, true, accessor, Armatures.BIPED));
            OH_SNEAK_WALK = builder.nextAccessor("biped/greatsword/greatsword_onehanded_sneak",
                    accessor -> new MovementAnimation(true, accessor, Armatures.BIPED));

            // ── Guard ──
            GUARD = builder.nextAccessor("biped/greatsword/biped_greatsword_guard",
                    accessor -> guardPose(accessor));
            // Built directly as a GuardAnimation with a 0.15 first argument; only GUARD goes
            // through guardPose and receives the client guard layer.
            GUARD_HIT = builder.nextAccessor("biped/greatsword/biped_greatsword_guard_hit",
                    accessor -> new GuardAnimation(0.15F, accessor, Armatures.BIPED));

            // ── Airborne ──
            JUMP_LIVING = builder.nextAccessor("biped/greatsword/jump",
                    accessor -> new StaticAnimation(0.1f, false, accessor, Armatures.BIPED));
            // JUMP_LIVING and GREATSWORD_JUMP are built identically and differ only in their clip
            // paths.
            GREATSWORD_JUMP = builder.nextAccessor("biped/greatsword/greatsword_jump",
                    accessor -> new StaticAnimation(0.1f, false, accessor, Armatures.BIPED));
            GREATSWORD_FALL = builder.nextAccessor("biped/greatsword/greatsword_fall",
                    accessor -> new StaticAnimation(0.1f, true, accessor, Armatures.BIPED));
            GREATSWORD_LANDING = builder.nextAccessor("biped/greatsword/greatsword_landing",
                    accessor -> new StaticAnimation(0.1f, false, accessor, Armatures.BIPED));

            // ── Sneak ──
            SNEAK_IDLE = builder.nextAccessor("biped/greatsword/sneak_idle",
                    accessor -> new StaticAnimation(0.15f, true, accessor, Armatures.BIPED));
            // SNEAK_IDLE/SNEAK_WALK and GREATSWORD_SNEAK_IDLE/GREATSWORD_SNEAK_WALK are separate
            // accessor pairs built the same way.
            SNEAK_WALK = builder.nextAccessor("biped/greatsword/sneak",
                    accessor -> new MovementAnimation(true, accessor, Armatures.BIPED));
            GREATSWORD_SNEAK_IDLE = builder.nextAccessor("biped/greatsword/greatsword_sneak_idle",
                    accessor -> new StaticAnimation(0.15f, true, accessor, Armatures.BIPED));
            GREATSWORD_SNEAK_WALK = builder.nextAccessor("biped/greatsword/greatsword_sneak",
                    accessor -> new MovementAnimation(true, accessor, Armatures.BIPED));
            // Sneak attacks: two-hand, one-hand and powerstance variants.
            SNEAK_ATTACK = builder.nextAccessor("biped/greatsword/biped_greatsword_sneak_attack",
                    accessor -> damageTimes(sneakAttack(accessor, arm, 0.15f, 0.15f, 0.30f, 0.45f, 1.20f, 1.30f, 0.85f), 1.0f));
            // OH_SNEAK_ATTACK's shatter at 0.35 matches its contact, while SNEAK_ATTACK has none.
            // In PS_SNEAK_ATTACK, next, both plates go through the growth chain and each chain's
            // first plate plays the slam, so two sounds play at 0.60s. Its second plate lands 1
            // block right and 2.0 - 2 = 0 blocks ahead.
            OH_SNEAK_ATTACK = builder.nextAccessor("biped/greatsword/biped_greatsword_onehanded_sneak_attack",
                    accessor -> shatter(sneakAttack(accessor, arm, 0.15f, 0.15f, 0.15f, 0.35f, 1.15f, 1.30f, 0.75f), 0.35f));
            // Powerstance sneak attack: two ground-shatter plates at the same moment.
            PS_SNEAK_ATTACK = builder.nextAccessor("biped/greatsword/greatsword_powerstance_sneak_attack",
                    accessor -> shatter(shatter(psSneakAttack(accessor, arm, 0.15f, 0.15f, 0.40f, 0.60f, 1.35f, 1.45f, 1.05f),
                            0.60f, GROUND_SHATTER_2X2), 0.60f, GROUND_SHATTER_2X2_RIGHT1_BACK2));

            // ── Heavy (charged horizontal swing) ──
            HEAVY_CHARGE = builder.nextAccessor("biped/greatsword/biped_greatsword_skill_horizontal_charge", accessor -> {
                // All four charge poses build this same state set: for 0.85s they lock movement,
                // mark inaction, block combo attacks and stop living-motion updates.
                StaticAnimation anim = new StaticAnimation(0.15f, true, accessor, Armatures.BIPED);
                anim.newTimePair(0.0f, 0.85f).addStateRemoveOld(EntityState.MOVEMENT_LOCKED, true);
                anim.newTimePair(0.0f, 0.85f).addStateRemoveOld(EntityState.UPDATE_LIVING_MOTION, false);
                anim.newTimePair(0.0f, 0.85f).addStateRemoveOld(EntityState.INACTION, true);
                anim.newTimePair(0.0f, 0.85f).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
                aimThenCommit(anim);   // turn freely while charging, then lock the facing
                return anim;
            });
            // antic is 0.0 and recovery equals end (1.05). The trail runs from trailStart(0.15,
            // 0.30) = 0.18 to 0.30, and combo entry is by stance at the 0.30 contact.
            HEAVY_ATTACK = builder.nextAccessor("biped/greatsword/biped_greatsword_skill_heavy_horizontal_attack",
                    accessor -> heavyAttack(accessor, arm, 0.0f, 0.15f, 0.30f, 1.05f, 1.05f, 0.65f));
            // Matches HEAVY_CHARGE except for the clip path; the state windows of the four charge
            // poses must be edited together to stay aligned.
            SECOND_CHARGE = builder.nextAccessor("biped/greatsword/biped_greatsword_skill_horizontal_second_charge", accessor -> {
                StaticAnimation anim = new StaticAnimation(0.15f, true, accessor, Armatures.BIPED);
                anim.newTimePair(0.0f, 0.85f).addStateRemoveOld(EntityState.MOVEMENT_LOCKED, true);
                anim.newTimePair(0.0f, 0.85f).addStateRemoveOld(EntityState.UPDATE_LIVING_MOTION, false);
                anim.newTimePair(0.0f, 0.85f).addStateRemoveOld(EntityState.INACTION, true);
                anim.newTimePair(0.0f, 0.85f).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
                aimThenCommit(anim);
                return anim;
            });
            SECOND_HEAVY_ATTACK = builder.nextAccessor("biped/greatsword/biped_greatsword_skill_second_heavy_horizontal_attack",
                    accessor -> heavyAttack(accessor, arm, 0.0f, 0.15f, 0.30f, 1.05f, 1.05f, 0.65f));

            // ── One-hand heavy chain ──
            OH_HEAVY_CHARGE = builder.nextAccessor("biped/greatsword/biped_greatsword_onehanded_skill_horizontal_charge", accessor -> {
                StaticAnimation anim = new StaticAnimation(0.15f, true, accessor, Armatures.BIPED);
                anim.newTimePair(0.0f, 0.85f).addStateRemoveOld(EntityState.MOVEMENT_LOCKED, true);
                anim.newTimePair(0.0f, 0.85f).addStateRemoveOld(EntityState.UPDATE_LIVING_MOTION, false);
                anim.newTimePair(0.0f, 0.85f).addStateRemoveOld(EntityState.INACTION, true);
                anim.newTimePair(0.0f, 0.85f).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
                aimThenCommit(anim);
                return anim;
            });
            // The only charged heavy here with a shatter, at 0.3s, equal to its contact; its chain
            // of 0.70 also differs from HEAVY_ATTACK's 0.65.
            OH_HEAVY_ATTACK = builder.nextAccessor("biped/greatsword/biped_greatsword_onehanded_skill_heavy_horizontal_attack",
                    accessor -> shatter(heavyAttack(accessor, arm, 0.0f, 0.15f, 0.30f, 1.10f, 1.05f, 0.70f), 0.3f));
            OH_SECOND_CHARGE = builder.nextAccessor("biped/greatsword/biped_greatsword_onehanded_skill_horizontal_second_charge", accessor -> {
                StaticAnimation anim = new StaticAnimation(0.15f, true, accessor, Armatures.BIPED);
                anim.newTimePair(0.0f, 0.85f).addStateRemoveOld(EntityState.MOVEMENT_LOCKED, true);
                anim.newTimePair(0.0f, 0.85f).addStateRemoveOld(EntityState.UPDATE_LIVING_MOTION, false);
                anim.newTimePair(0.0f, 0.85f).addStateRemoveOld(EntityState.INACTION, true);
                anim.newTimePair(0.0f, 0.85f).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
                aimThenCommit(anim);
                return anim;
            });
            // Passes ENTER_AT_AUTO1, so the counter resets to 0 at contact and the entry window is
            // not re-armed, unlike SECOND_HEAVY_ATTACK's stance-based entry.
            OH_SECOND_HEAVY_ATTACK = builder.nextAccessor("biped/greatsword/biped_greatsword_onehanded_skill_second_heavy_horizontal_attack",
                    accessor -> heavyAttack(accessor, arm, 0.0f, 0.15f, 0.30f, 1.05f, 1.05f, 0.65f, ENTER_AT_AUTO1));

            // ── Running and jumping heavies ──
            RUN_HEAVY = builder.nextAccessor("biped/greatsword/biped_greatsword_dash_heavy_attack",
                    accessor -> dashTurn(
                            heavyAttack(accessor, arm, 0.01f, 0.35f, 0.50f, 1.35f, 1.45f, 1.05f, ENTER_COMBO_BY_STANCE, NO_CHARGE_MULT),
                            1.45f));
            // RUN_HEAVY above passes NO_CHARGE_MULT (1.2) as its fixed multiplier and carries
            // heavyAttack's turning lock from 0.2 plus dashTurn's from 0.25. AIR_HEAVY shatters
            // and enters the combo at its 0.50 contact, with the trail starting at 0.38.
            AIR_HEAVY = builder.nextAccessor("biped/greatsword/greatsword_jump_heavy",
                    accessor -> airborne(jumpHeavy(accessor, arm, 0.35f, 0.50f, 1.20f, 1.30f, 1.05f)));

            // ── One-hand running and jumping heavies ──
            OH_RUN_HEAVY = builder.nextAccessor("biped/greatsword/biped_greatsword_onehanded_dash_heavy",
                    accessor -> dashTurn(
                            heavyAttack(accessor, arm, 0.01f, 0.35f, 0.50f, 1.35f, 1.45f, 1.00f, ENTER_COMBO_BY_STANCE, NO_CHARGE_MULT),
                            1.45f));
            // Matches AIR_HEAVY except for preDelay 0.30, which moves the trail start to min(0.33,
            // max(0.30, 0.45)) = 0.33.
            OH_AIR_HEAVY = builder.nextAccessor("biped/greatsword/greatsword_onehanded_jump_heavy",
                    accessor -> airborne(jumpHeavy(accessor, arm, 0.30f, 0.50f, 1.20f, 1.30f, 1.05f)));
            // Powerstance jump heavy: both hands strike, ground shatter at 0.45.
            PS_AIR_HEAVY = builder.nextAccessor("biped/greatsword/greatsword_powerstance_jump_heavy",
                    accessor -> airborne(psJumpHeavy(accessor, arm, 0.30f, 0.50f, 1.35f, 1.45f, 1.00f, 0.45f,
                            GROUND_SHATTER_2X2)));
            // Powerstance running heavy.
            PS_RUN_HEAVY = builder.nextAccessor("biped/greatsword/biped_greatsword_powerstance_dash_heavy",
                    accessor -> dashTurn(
                            psHeavyAttack(accessor, arm, 0.01f, 0.45f, 0.60f, 1.35f, 1.45f, 1.05f),
                            1.45f));
            // The other weapon classes register on this same builder after the greatsword entries.
            KatanaAnimations.build(builder);
            SwordAnimations.build(builder);
            ThrustAnimations.build(builder);
            // ColossalGreatswordAnimations, TachiAnimations and LeftHandAnimations also receive
            // the biped armature fetched at the top of the callback.
            ColossalGreatswordAnimations.build(builder, arm);
            TachiAnimations.build(builder, arm);
            WeaponArtAnimations.build(builder);
            StatusAnimations.build(builder);
            LeftHandAnimations.build(builder, arm);
        });
    }

    /** Jumping heavy: heavy collider on the main hand, 1.2× damage, ground shatter and combo entry at contact. */
    static AttackAnimation jumpHeavy(AnimationManager.AnimationAccessor<AttackAnimation> self, HumanoidArmature arm,
                                     float preDelay, float contact, float recovery, float end, float chain) {
        // The phase starts at 0 with a fixed 0.15 anticipation, and only the right tool joint
        // carries HEAVY_COLLIDER.
        AttackAnimation anim = new AttackAnimation(0.15F, self, Armatures.BIPED,
                new AttackAnimation.Phase[]{new AttackAnimation.Phase(0.0F, 0.15F, preDelay, contact, recovery, end,
                        InteractionHand.MAIN_HAND, arm.toolR, HEAVY_COLLIDER)});

        // From 0 to chain seconds neither combo attacks nor skills can start; both locks cover
        // only that window.
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);

        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F);
        anim.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER, ValueModifier.multiplier(1.2F));

        // The shatter and the combo entry both fire at contact on the server, so the plate uses
        // the standard growth chain 2 blocks ahead.
        anim.addEvents(AnimationEvent.InTimeEvent.create(contact, GROUND_SHATTER_2X2, AnimationEvent.Side.SERVER));
        anim.addEvents(AnimationEvent.InTimeEvent.create(contact, ENTER_AT_AUTO2, AnimationEvent.Side.SERVER));
        // Client-only; the trail runs from trailStart(preDelay, contact) to contact.
        addTrail(anim, preDelay, contact);
        return anim;
    }

    /** Powerstance jumping heavy with the standard ground shatter at contact. */
    static AttackAnimation psJumpHeavy(AnimationManager.AnimationAccessor<AttackAnimation> self, HumanoidArmature arm,
                                       float preDelay, float contact, float recovery, float end, float chain) {
        // The shatter event defaults to GROUND_SHATTER_2X2, and the next overload then sets the
        // shatter time to contact.
        return psJumpHeavy(self, arm, preDelay, contact, recovery, end, chain, GROUND_SHATTER_2X2);
    }

    /** Powerstance jumping heavy with an explicit shatter event at contact. */
    static AttackAnimation psJumpHeavy(AnimationManager.AnimationAccessor<AttackAnimation> self, HumanoidArmature arm,
                                       float preDelay, float contact, float recovery, float end, float chain,
                                       AnimationEvent.E0 groundShatter) {
        // Passes contact as shatterAt, so the plate and the combo entry fire together.
        return psJumpHeavy(self, arm, preDelay, contact, recovery, end, chain, contact, groundShatter);
    }

    /** Powerstance jumping heavy: both hands' heavy colliders, 1.2× damage, the shatter event at
     *  {@code shatterAt} and combo entry at contact. */
    static AttackAnimation psJumpHeavy(AnimationManager.AnimationAccessor<AttackAnimation> self, HumanoidArmature arm,
                                       float preDelay, float contact, float recovery, float end, float chain,
                                       float shatterAt, AnimationEvent.E0 groundShatter) {
        // One phase with two JointColliderPairs, so both tool joints sweep HEAVY_COLLIDER in the
        // same window under the main hand.
        AttackAnimation anim = new AttackAnimation(0.15F, self, Armatures.BIPED,
                new AttackAnimation.Phase[]{new AttackAnimation.Phase(0.0F, 0.15F, preDelay, contact, recovery, end,
                        InteractionHand.MAIN_HAND,
                        new AttackAnimation.JointColliderPair[]{AttackAnimation.JointColliderPair.of(arm.toolR, HEAVY_COLLIDER),
                                AttackAnimation.JointColliderPair.of(arm.toolL, HEAVY_COLLIDER)})});

        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);

        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F);
        anim.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER, ValueModifier.multiplier(1.2F));

        // shatterAt can fall before contact: PS_AIR_HEAVY fires its plate at 0.45 and enters the
        // combo at 0.50.
        anim.addEvents(AnimationEvent.InTimeEvent.create(shatterAt, groundShatter, AnimationEvent.Side.SERVER));
        anim.addEvents(AnimationEvent.InTimeEvent.create(contact, ENTER_AT_AUTO2, AnimationEvent.Side.SERVER));
        // The dual trail follows the same in-point rule as the single trail.
        addDualTrail(anim, preDelay, contact);
        return anim;
    }

    /** Charged heavy swing entering the combo by stance. */
    static ChargedHeavyAttackAnimation heavyAttack(AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> self,
                                                   HumanoidArmature arm, float antic, float preDelay, float contact,
                                                   float recovery, float end, float chain) {
        // The default combo entry is ENTER_COMBO_BY_STANCE.
        return heavyAttack(self, arm, antic, preDelay, contact, recovery, end, chain, ENTER_COMBO_BY_STANCE);
    }

    /** Charged heavy swing with an explicit combo-entry event and no fixed multiplier. */
    static ChargedHeavyAttackAnimation heavyAttack(AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> self,
                                                   HumanoidArmature arm, float antic, float preDelay, float contact,
                                                   float recovery, float end, float chain, AnimationEvent.E0 comboEnter) {
        // -1.0 goes to ChargedHeavyAttackAnimation as its fixed multiplier. The call sites in this
        // file pass -1.0 through this overload, NO_CHARGE_MULT, or 1.2 in psHeavyAttack.
        return heavyAttack(self, arm, antic, preDelay, contact, recovery, end, chain, comboEnter, -1.0F);
    }

    /** Charged heavy swing on the main hand's heavy collider; {@code comboEnter} fires at contact. */
    static ChargedHeavyAttackAnimation heavyAttack(AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> self,
                                                   HumanoidArmature arm, float antic, float preDelay, float contact,
                                                   float recovery, float end, float chain, AnimationEvent.E0 comboEnter,
                                                   float fixedMultiplier) {
        // Here the phase takes a single joint and collider rather than an array, and antic is the
        // caller's, so a charged heavy can pass 0.0.
        ChargedHeavyAttackAnimation anim = new ChargedHeavyAttackAnimation(0.15F, self, fixedMultiplier, Armatures.BIPED,
                new AttackAnimation.Phase(0.0F, antic, preDelay, contact, recovery, end, InteractionHand.MAIN_HAND,
                        arm.toolR, HEAVY_COLLIDER));

        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        // Turning locks from 0.2s to 10s; a dashTurn wrapped around the result adds its own lock
        // window on top.
        aimThenCommit(anim);

        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F);

        // comboEnter fires at contact on the server; passing ENTER_AT_AUTO1 resets the counter
        // instead of setting it by stance.
        anim.addEvents(AnimationEvent.InTimeEvent.create(contact, comboEnter, AnimationEvent.Side.SERVER));
        addTrail(anim, preDelay, contact);
        return anim;
    }

    /** Powerstance charged heavy: both hands' heavy colliders, fixed 1.2 multiplier, combo reset at contact. */
    static ChargedHeavyAttackAnimation psHeavyAttack(AnimationManager.AnimationAccessor<ChargedHeavyAttackAnimation> self,
                                                     HumanoidArmature arm, float antic, float preDelay, float contact,
                                                     float recovery, float end, float chain) {
        // The fixed multiplier of 1.2 is written in here. No aimThenCommit is applied, so for
        // PS_RUN_HEAVY the only turning lock is dashTurn's, from 0.25 to 1.45.
        ChargedHeavyAttackAnimation anim = new ChargedHeavyAttackAnimation(0.15F, self, 1.2F, Armatures.BIPED,
                new AttackAnimation.Phase(0.0F, antic, preDelay, contact, recovery, end, InteractionHand.MAIN_HAND,
                        new AttackAnimation.JointColliderPair[]{AttackAnimation.JointColliderPair.of(arm.toolR, HEAVY_COLLIDER),
                                AttackAnimation.JointColliderPair.of(arm.toolL, HEAVY_COLLIDER)}));

        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);

        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F);

        // The entry event is always ENTER_AT_AUTO1, so the counter goes back to 0 without
        // re-arming the entry window.
        anim.addEvents(AnimationEvent.InTimeEvent.create(contact, ENTER_AT_AUTO1, AnimationEvent.Side.SERVER));
        addDualTrail(anim, preDelay, contact);
        return anim;
    }

    /** Locks turning from {@link #DASH_TURN_ANTIC} until {@code end}. */
    static <A extends StaticAnimation> A dashTurn(A anim, float end) {
        // DASH_TURN_ANTIC is 0.25s, so turning stays free for the first quarter second.
        return turnFrom(anim, DASH_TURN_ANTIC, end);
    }

    /** Locks turning from {@code antic} until {@code end}. */
    static <A extends StaticAnimation> A turnFrom(A anim, float antic, float end) {
        // Returns the same instance, so it can wrap a builder call inline.
        anim.newTimePair(antic, end).addStateRemoveOld(EntityState.TURNING_LOCKED, true);
        return anim;
    }

    /**
     * Builds a combo swing on the main hand. Turning is locked from {@code antic} to {@code end}; when
     * {@code shatter} is set, a ground shatter fires at the contact frame.
     */
    static ComboAttackAnimation attack(AnimationManager.AnimationAccessor<ComboAttackAnimation> self,
                                       HumanoidArmature arm,
                                       // swing timings
                                       float transition, float antic, float preDelay, float contact, float recovery, float end,
                                       float chain, boolean shatter) {
        // Example: shatter true with contact 0.45 fires GROUND_SHATTER_2X2 at 0.45; false passes
        // -1 and fires none.
        return attack(self, arm, transition, antic, preDelay, contact, recovery, end, chain,
                shatter ? contact : -1F);   // ground shatter on the contact frame
    }

    /** Combo swing with an explicit ground-shatter time; a negative time fires no shatter. */
    static ComboAttackAnimation attack(AnimationManager.AnimationAccessor<ComboAttackAnimation> self,
                                       HumanoidArmature arm,
                                       float transition, float antic, float preDelay, float contact, float recovery, float end,
                                       float chain, float shatterTime) {
        // A trailStart of -1 selects the default in-point in the fullest overload.
        return attack(self, arm, transition, antic, preDelay, contact, recovery, end, chain, shatterTime, -1.0F);
    }

    /** Combo swing with an explicit ground-shatter time and trail in-point; a negative {@code trailStart}
     *  uses the default in-point. */
    static ComboAttackAnimation attack(AnimationManager.AnimationAccessor<ComboAttackAnimation> self,
                                       HumanoidArmature arm,
                                       // swing timings
                                       float transition, float antic, float preDelay, float contact, float recovery, float end,
                                       float chain, float shatterTime, float trailStart) {
        // The trail's out-point defaults to contact.
        return attack(self, arm, transition, antic, preDelay, contact, recovery, end, chain, shatterTime, trailStart,
                contact);
    }

    /** The fullest overload: also sets the trail's out-point. Without an explicit in-point the trail starts
     *  0.1s before {@code preDelay}, floored at 0. */
    static ComboAttackAnimation attack(AnimationManager.AnimationAccessor<ComboAttackAnimation> self,
                                       HumanoidArmature arm,
                                       float transition, float antic, float preDelay, float contact, float recovery, float end,
                                       float chain, float shatterTime, float trailStart, float trailEnd) {
        // One phase on the right tool joint with the shared COLLIDER, using the caller's
        // transition and anticipation.
        ComboAttackAnimation anim = new ComboAttackAnimation(transition, self, Armatures.BIPED,
                new AttackAnimation.Phase[]{new AttackAnimation.Phase(0.0F, antic, preDelay, contact, recovery, end,
                        InteractionHand.MAIN_HAND, arm.toolR, COLLIDER)});

        // Combo attacks and skills are blocked from 0 to chain only.
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        // Turning locks from antic to end; a later dashTurn adds a second window.
        anim.newTimePair(antic, end).addStateRemoveOld(EntityState.TURNING_LOCKED, true);

        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F);

        // Only a negative shatterTime skips the plate; a time of 0 fires on the clip's first
        // frame.
        if (shatterTime >= 0) {
            anim.addEvents(AnimationEvent.InTimeEvent.create(shatterTime, GROUND_SHATTER_2X2, AnimationEvent.Side.SERVER));
        }
        // This default in-point differs from trailStart(): it is 0.1s before preDelay, floored at
        // 0. Example: preDelay 0.30 gives 0.20, and preDelay 0.05 gives 0.0.
        addTrailAt(anim, trailStart >= 0.0F ? trailStart : Math.max(0.0F, preDelay - 0.1F), trailEnd);
        return anim;
    }

    /** A main-hand combo swing with the default transition and anticipation, no ground shatter and the
     *  default trail. */
    static ComboAttackAnimation stanceAttack(AnimationManager.AnimationAccessor<ComboAttackAnimation> self,
                                             HumanoidArmature arm, float preDelay, float contact, float recovery,
                                             float end, float chain) {
        // Uses a fixed 0.15 transition and anticipation; the trail runs from max(0, preDelay -
        // 0.1) to contact.
        return attack(self, arm, 0.15F, 0.15F, preDelay, contact, recovery, end, chain, -1F, -1F);
    }

    /** Powerstance combo swing — same shape as {@link #attack}, but with both hands' colliders in one phase
     *  and a dual trail. */
    static ComboAttackAnimation psAttack(AnimationManager.AnimationAccessor<ComboAttackAnimation> self,
                                         HumanoidArmature arm,
                                         float transition, float antic, float preDelay, float contact, float recovery, float end,
                                         float chain) {
        // Unlike attack, this builder takes no shatter time; callers add plates through shatter().
        ComboAttackAnimation anim = new ComboAttackAnimation(transition, self, Armatures.BIPED,
                new AttackAnimation.Phase[]{new AttackAnimation.Phase(0.0F, antic, preDelay, contact, recovery, end,
                        InteractionHand.MAIN_HAND,
                        new AttackAnimation.JointColliderPair[]{AttackAnimation.JointColliderPair.of(arm.toolR, COLLIDER),
                                AttackAnimation.JointColliderPair.of(arm.toolL, COLLIDER)})});

        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);
        anim.newTimePair(antic, end).addStateRemoveOld(EntityState.TURNING_LOCKED, true);

        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F);

        // The trail uses trailStart(), not attack's preDelay - 0.1 rule.
        addDualTrail(anim, preDelay, contact);
        return anim;
    }

    /** Sneak attack on the main hand: 0.85× damage, combo entry by stance at contact. */
    static AttackAnimation sneakAttack(AnimationManager.AnimationAccessor<AttackAnimation> self, HumanoidArmature arm,
                                       float transition, float antic, float preDelay, float contact, float recovery,
                                       float end, float chain) {
        // A plain AttackAnimation, so the counter is changed only by the ENTER_COMBO_BY_STANCE
        // event at contact.
        AttackAnimation anim = new AttackAnimation(transition, self, Armatures.BIPED,
                new AttackAnimation.Phase[]{new AttackAnimation.Phase(0.0F, antic, preDelay, contact, recovery, end,
                        InteractionHand.MAIN_HAND, arm.toolR, COLLIDER)});

        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);

        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F);
        anim.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER, ValueModifier.multiplier(0.85F));

        anim.addEvents(AnimationEvent.InTimeEvent.create(contact, ENTER_COMBO_BY_STANCE, AnimationEvent.Side.SERVER));
        addTrail(anim, preDelay, contact);
        return anim;
    }

    /** Powerstance sneak attack: both hands' colliders, 0.85× damage, combo entry by stance at contact. */
    private static AttackAnimation psSneakAttack(AnimationManager.AnimationAccessor<AttackAnimation> self,
                                                 HumanoidArmature arm, float transition, float antic, float preDelay,
                                                 float contact, float recovery, float end, float chain) {
        // Used only by PS_SNEAK_ATTACK; it has the same windows and 0.85× modifier as sneakAttack,
        // with the left tool joint added.
        AttackAnimation anim = new AttackAnimation(transition, self, Armatures.BIPED,
                new AttackAnimation.Phase[]{new AttackAnimation.Phase(0.0F, antic, preDelay, contact, recovery, end,
                        InteractionHand.MAIN_HAND,
                        new AttackAnimation.JointColliderPair[]{AttackAnimation.JointColliderPair.of(arm.toolR, COLLIDER),
                                AttackAnimation.JointColliderPair.of(arm.toolL, COLLIDER)})});

        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.COMBO_ATTACKS_DOABLE, false);
        anim.newTimePair(0.0F, chain).addStateRemoveOld(EntityState.SKILL_EXECUTABLE, false);

        anim.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.0F);
        anim.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER, ValueModifier.multiplier(0.85F));

        anim.addEvents(AnimationEvent.InTimeEvent.create(contact, ENTER_COMBO_BY_STANCE, AnimationEvent.Side.SERVER));
        addDualTrail(anim, preDelay, contact);
        return anim;
    }

    /** A one-handed combo swing: applies the shared 0.85× damage modifier. */
    static ComboAttackAnimation oneHand(ComboAttackAnimation anim) {
        // Typed to ComboAttackAnimation; damageTimes is the generic form for any AttackAnimation.
        anim.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER, ValueModifier.multiplier(0.85F));
        return anim;
    }

    /** Scales a swing's damage by {@code multiplier}. */
    static <T extends AttackAnimation> T damageTimes(T anim, float multiplier) {
        // AUTO4 passes 1.5 here, so its phase damage is 1.5× the base.
        anim.addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER, ValueModifier.multiplier(multiplier));
        return anim;
    }

    /** Allows turning for the first {@link #CHARGED_AIM} seconds, then locks the facing. */
    static <T extends StaticAnimation> T aimThenCommit(T anim) {
        // The 10.0s upper bound keeps the lock past the longest end time used in this file (1.55).
        anim.newTimePair(CHARGED_AIM, 10.0F).addStateRemoveOld(EntityState.TURNING_LOCKED, true);
        return anim;
    }

    /** Tags an airborne attack: disables {@code STOP_MOVEMENT} and records it as an air clip. */
    static <T extends StaticAnimation> T airborne(T anim) {
        // Setting STOP_MOVEMENT to false keeps the clip from halting the attacker's movement.
        anim.addProperty(AnimationProperty.ActionAnimationProperty.STOP_MOVEMENT, false);
        // AIR_CLIPS is already initialised here, because airborne runs only from register's
        // callback, after class initialisation.
        AIR_CLIPS.add(anim);
        return anim;
    }

    /** The airborne clips, tracked by identity. */
    private static final Set<StaticAnimation> AIR_CLIPS =
            Collections.newSetFromMap(new IdentityHashMap<>());

    /** True for the clips tagged by {@link #airborne}. */
    public static boolean isAirClip(Object animation) {
        // Null or a non-StaticAnimation returns false through instanceof; membership is by
        // instance identity, so an equal but different object does not match.
        return animation instanceof StaticAnimation anim && AIR_CLIPS.contains(anim);
    }

    /** Adds the standard ground shatter at {@code shatterTime}. */
    static <T extends AttackAnimation> T shatter(T anim, float shatterTime) {
        // The standard plate sits 2 blocks ahead, with the growth chain applied.
        return shatter(anim, shatterTime, GROUND_SHATTER_2X2);
    }

    /** {@link #shatter(AttackAnimation, float) shatter} with an explicit fracture event. */
    static <T extends AttackAnimation> T shatter(T anim, float shatterTime, AnimationEvent.E0 event) {
        // Server-side only. It returns the same instance for nesting, so calling it twice adds two
        // events, as PS_SNEAK_ATTACK does.
        anim.addEvents(AnimationEvent.InTimeEvent.create(shatterTime, event, AnimationEvent.Side.SERVER));
        return anim;
    }

    /** Pins {@code self}'s visual window via {@link VisualWindow}. */
    static <T extends StaticAnimation> T pinVisuals(T anim, AnimationManager.AnimationAccessor<?> self, float wakeStart,
                                                    float wakeEnd) {
        // The animation instance is left untouched; the window is keyed by the accessor.
        VisualWindow.pin(self, wakeStart, wakeEnd);
        return anim;
    }

    /** Adds a trail over an explicit start/end window. */
    static <T extends StaticAnimation> T pinTrail(T anim, float start, float end) {
        // The client check happens inside addTrailAt, so this is safe to call on either side.
        addTrailAt(anim, start, end);
        return anim;
    }

    /** {@link #pinTrail} for a dual-wield swing. */
    static <T extends StaticAnimation> T pinDualTrail(T anim, float start, float end) {
        // Client-only like the other trail helpers; on a dedicated server the call is skipped.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            GreatswordTrails.addDual(anim, start, end);
        }
        return anim;
    }

    /** Trail in-point: {@link #TRAIL_DELAY} past {@code preDelay}, but no later than 0.05s before contact
     *  and never before {@code preDelay}. */
    static float trailStart(float preDelay, float contact) {
        // Example: preDelay 0.30 and contact 0.45 give min(0.33, max(0.30, 0.40)) = 0.33, while
        // contact 0.32 gives min(0.33, 0.30) = 0.30. Both arguments of min are at least preDelay,
        // which sets the lower bound.
        return Math.min(preDelay + TRAIL_DELAY, Math.max(preDelay, contact - 0.05F));
    }

    private static void addTrail(StaticAnimation anim, float preDelay, float contact) {
        // Keeps GreatswordTrails off the dedicated server; the in-point math is skipped there too.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            GreatswordTrails.add(anim, trailStart(preDelay, contact), contact);
        }
    }

    /** Adds a trail that starts {@code sooner} seconds before the default in-point (floored at 0). */
    static <T extends StaticAnimation> T trailSooner(T anim, float preDelay, float contact, float sooner, boolean dual) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Example: preDelay 0.30, contact 0.45 and sooner 0.1 give 0.33 - 0.1 = 0.23; a large
            // sooner clamps to 0.
            float start = Math.max(0.0F, trailStart(preDelay, contact) - sooner);
            if (dual) {
                GreatswordTrails.addDual(anim, start, contact);
            } else {
                GreatswordTrails.add(anim, start, contact);
            }
        }
        return anim;
    }

    private static void addTrailAt(StaticAnimation anim, float startTime, float endTime) {
        // startTime and endTime are used as given, with no flooring and no check that start
        // precedes end.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            GreatswordTrails.add(anim, startTime, endTime);
        }
    }

    /** The trail for a dual-wield swing, with the same in-point as {@link #addTrail}. */
    private static void addDualTrail(StaticAnimation anim, float preDelay, float contact) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            GreatswordTrails.addDual(anim, trailStart(preDelay, contact), contact);
        }
    }

    // ── Guard pose ──

    /** The guard-hold pose; on the client the guard layer is applied to it. */
    private static StaticAnimation guardPose(AnimationManager.AnimationAccessor<StaticAnimation> accessor) {
        StaticAnimation anim = new StaticAnimation(0.15f, true, accessor, Armatures.BIPED);
        // The guard layer is applied only on the client; the server builds the bare pose.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            GreatswordGuardLayer.apply(anim);
        }
        return anim;
    }

    // ── Combo-enter wrappers ──

    /** Fires {@link #ENTER_AT_AUTO2} at {@code time}. */
    static ComboAttackAnimation enterAtAuto2(ComboAttackAnimation anim, float time) {
        // Server-side like the other combo-entry events; DASH, JUMP and their one-hand variants
        // pass 0.5.
        anim.addEvents(AnimationEvent.InTimeEvent.create(time, ENTER_AT_AUTO2, AnimationEvent.Side.SERVER));
        return anim;
    }
}
