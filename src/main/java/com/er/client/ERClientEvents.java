package com.er.client;

import com.er.ERAnimations;
import com.er.client.jump.SoleLift;
import com.er.combat.GroundHold;
import com.er.combat.JumpTuck;
import com.er.combat.JumpTuckMessage;
import com.er.config.ERConfig;
import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.gameasset.LeftHandAnimations;
import com.er.gameasset.SwordAnimations;
import com.er.gameasset.TachiAnimations;
import com.er.registry.ERItems;
import com.er.skill.GreatswordHeavySkill;
import com.er.status.ERNetwork;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.Input;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.event.types.animation.InitAnimatorEvent;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.config.ClientConfig;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class ERClientEvents
{
	/** Vanilla's crouch movement factor. */
	private static final float VANILLA_SNEAK_FACTOR = 0.3F;
	
	/** Crouch movement factor used instead of vanilla's. */
	private static final float TARGET_SNEAK_FACTOR = 0.5F;

	/**
	 * Registers the mod's weapons as Epic Fight combat-mode categorized items on login.
	 */
	@SubscribeEvent
	public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event)
	{
		// Skipped entirely while Epic Fight's list is unset.
		if (ClientConfig.combatCategorizedItems != null)
		{
	        ERItems.ALL_WEAPONS.forEach(w ->
	        {
	        	ClientConfig.combatCategorizedItems.add(w.get());
	        });
	        
	        ERItems.SKINNED_WEAPONS.forEach(w ->
	        {
	        	ClientConfig.combatCategorizedItems.add(w.get());
	        });
		}
	}
	
	
	/**
	 * While crouching, scales both movement axes so the crouch speed becomes
	 * {@link #TARGET_SNEAK_FACTOR} instead of {@link #VANILLA_SNEAK_FACTOR}.
	 */
	@SubscribeEvent
	public static void onMovementInput(MovementInputUpdateEvent event)
	{
		// Example: with vanilla's factor already applied, an impulse of 0.3 becomes 0.3 × (0.5 /
		// 0.3) = 0.5.
		if (!event.getEntity().isCrouching()) return;
		Input in = event.getInput();
		// Undo vanilla's sneak slowdown and apply the target factor instead.
		float boost = TARGET_SNEAK_FACTOR / VANILLA_SNEAK_FACTOR;
		in.leftImpulse = in.leftImpulse * boost;
		in.forwardImpulse = in.forwardImpulse * boost;
	}
	
    /**
     * Assigns the jump and crouch living animations for player animators.
     */
    public static void onInitAnimator(InitAnimatorEvent event)
    {
        if (event.getEntityPatch() instanceof PlayerPatch && event.getAnimator() instanceof ClientAnimator animator)
        {
            animator.addLivingAnimation(LivingMotions.JUMP, GreatswordAnimations.JUMP_LIVING);
            animator.addLivingAnimation(LivingMotions.SNEAK, GreatswordAnimations.SNEAK_WALK);  // moving while crouched
            animator.addLivingAnimation(LivingMotions.KNEEL, GreatswordAnimations.SNEAK_IDLE);  // stationary crouch
        }
    }

	/** Epic Fight's charging bar overlay, hidden while the Greatsword heavy attack is held. */
	private static final ResourceLocation CHARGING_BAR =
	        ResourceLocation.fromNamespaceAndPath("epicfight", "charging_bar");

	@SubscribeEvent
	public static void onRenderOverlayPre(RenderGuiLayerEvent.Pre event)
	{
	    if (!CHARGING_BAR.equals(event.getName()))
	    {
	    	return;
	    }

	    LocalPlayerPatch patch = EpicFightCapabilities.getCachedLocalPlayerPatch();
	    if (patch != null && patch.isHoldingAny())
	    {
	    	// Only the Greatsword heavy skill hides the bar. Other held skills keep it.
	    	if (patch.getHoldingSkill() instanceof GreatswordHeavySkill)
	    	{
	    		event.setCanceled(true);
	    	}
	    }
	}
	
	/** True when the scripted jump arc is enabled and its camera / battle-mode gates pass. */
	private static boolean arcActive()
	{
		if (!ERConfig.jumpArcEnabled()) return false;
		Minecraft mc = Minecraft.getInstance();
		if (ERConfig.jumpThirdPersonOnly() && mc.options.getCameraType().isFirstPerson()) return false;
		if (ERConfig.jumpBattleModeOnly())
		{
			ClientEngine engine = ClientEngine.getInstance();
			if (engine == null || !engine.isEpicFightMode()) return false;
		}
		return true;
	}
	
	/** Ticks driven since the arc started; -1 when no arc is running. */
	private static int jumpTick = -1;
	
	/** True once the scripted arc has passed its wind-up and left the ground. */
	private static boolean jumpAirborne = false;
	
	/** Enables {@link #steerInAir}; cleared when air control is blocked. */
	private static boolean arcFlight = false;
	
	/** Set on the liftoff tick; the next entity tick applies the captured launch velocity. */
	private static boolean springPending;
	
	/** True while the horizontal air drag / speed cap is applied after liftoff. */
	private static boolean flightDrag;
	
	/** True once the horizontal speed has been compressed for the current jump-attack swing. */
	private static boolean swingCompressed;
	
	/** Speed cap during a jump-attack swing; negative when unset. */
	private static double swingCap = -1.0;
	
	/** True while horizontal movement is held at zero after landing during an attack. */
	private static boolean landedHold;
	
	/** onGround as of the end of the last player tick. */
	private static boolean groundedByPhysics;
	
	/** Remaining ticks in which upward velocity is cancelled after a jump-attack swing. */
	private static int jumpAtkNoRise = 0;
	
	private static double jumpLaunchX;
	private static double jumpLaunchZ;
	private static boolean jumpLaunchSprint;
	private static long jumpLiftoffAt = Long.MIN_VALUE;
	
	private static final double VANILLA_GRAVITY = 0.08;
	
	/** An upward velocity change larger than this that the arc didn't write ends the arc. */
	private static final double EXTERNAL_IMPULSE_EPSILON = 0.1;

	/**
	 * Records the horizontal launch velocity (shaped by {@link #shapeLaunch}), whether the
	 * player was sprinting, and the launch time.
	 */
	private static void captureLaunch(Player p, Vec3 liftoff, long gameTime, boolean shaped)
	{
		double[] l = shapeLaunch(p, liftoff, shaped,
				ERConfig.jumpSprintMomentum(), ERConfig.jumpWalkMomentum(),
				ERConfig.jumpSideMomentum(), ERConfig.jumpCarryCap());
		jumpLaunchX = l[0];
		jumpLaunchZ = l[1];
		jumpLaunchSprint = p.isSprinting();
		jumpLiftoffAt = gameTime;
	}

	/**
	 * Returns {@code [x, z]} for the launch. When {@code shaped} the horizontal velocity is split
	 * into forward and side parts relative to the player's facing and each is scaled (forward by
	 * the sprint or walk scale); the result is then capped at {@code cap}.
	 */
	private static double[] shapeLaunch(Player p, Vec3 liftoff, boolean shaped,
			double sprintScale, double walkScale, double sideScale, double cap)
	{
		double x = liftoff.x;
		double z = liftoff.z;
		if (shaped)
		{
			float yaw = p.getYRot() * Mth.DEG_TO_RAD;
			double fx = -Mth.sin(yaw);   // unit forward vector
			double fz = Mth.cos(yaw);
			// Splits velocity into a part along the facing and a perpendicular remainder. Example:
			// yaw 0 faces +z, so (0.1, 0.3) gives forward 0.3 and side (0.1, 0).
			double forward = x * fx + z * fz;
			double sideX = x - forward * fx;
			double sideZ = z - forward * fz;
			double fScale = p.isSprinting() ? sprintScale : walkScale;
			double sScale = sideScale;
			x = forward * fScale * fx + sideX * sScale;
			z = forward * fScale * fz + sideZ * sScale;
		}
		// The cap also applies when unshaped. Example: speed 0.5 with cap 0.4 scales both axes by
		// 0.8.
		double speed = Math.sqrt(x * x + z * z);
		if (speed > cap)
		{
			double clamp = cap / speed;
			x *= clamp;
			z *= clamp;
		}
		return new double[]{x, z};
	}
	
	/** Peak height of the scripted arc (blocks). */
    private static float jumpPeak()
	{
		return ERConfig.jumpPeak();
	}
	
	private static float jumpDelay()
	{
		return ERConfig.jumpWindupSeconds();
	}
	
	private static float jumpRise()
	{
		return ERConfig.jumpRiseSeconds();
	}
	
	private static float jumpHang()
	{
		return ERConfig.jumpHangSeconds();
	}
	
	/** Time (seconds) after which the scripted arc hands over to vanilla. */
	private static float jumpScriptedEnd()
	{
		return jumpDelay() + jumpRise() + jumpHang();
	}
	
	/** Scripted height at time {@code t}: zero during wind-up, an ease-out rise, then the peak. */
	private static float jumpHeightAt(float t)
	{
		float delay = jumpDelay();
		float rise = jumpRise();
		if (t <= delay) return 0.0F;
		float tr = t - delay;
		if (tr < rise)
		{
			float r = tr / rise;
			// Ease-out rise. Example: peak 1.2 and rise 0.3 s give 1.2 × (1 − 0.5²) = 0.9 at 0.15
			// s into the rise.
			return jumpPeak() * (1.0F - (1.0F - r) * (1.0F - r));
		}
		return jumpPeak();
	}
	
	/**
	 * Drag and steering flags are left set, so they continue until air control is blocked.
	 */
	private static void releaseArc()
	{
		jumpTick = -1;
		jumpAirborne = false;
		springPending = false;
	}
	
	/**
	 * Advances the scripted arc by one tick, writing the vertical velocity directly. Runs at most
	 * once per tick.
	 */
	private static void driveJump(LivingEntity p)
	{
		if (drivenThisTick) return;
		// onLivingJump and onPlayerTickPost can both drive in the same tick. The flag is reset at
		// entity-tick pre.
		drivenThisTick = true;
		int k = jumpTick;
		float t0 = k / 20.0F;
		float t1 = (k + 1) / 20.0F;
		// Times are in seconds at 20 ticks per second, so tick k covers t0 = k/20 to t1 =
		// (k+1)/20. The 0.0001 margins keep float rounding from moving a phase boundary by a tick.
		if (t1 > jumpScriptedEnd() + 0.0001F)
		{
			releaseArc();
			return;
		}
		Vec3 m = p.getDeltaMovement();
		// Skipped on tick 0 because lastDriveDy still holds the previous jump's value. If vertical
		// speed rose more than 0.1 above what the arc last wrote, something else launched the
		// player and the arc gives way.
		if (k > 0 && m.y > lastDriveDy + EXTERNAL_IMPULSE_EPSILON)
		{
			releaseArc();
			return;
		}
		float delay = jumpDelay();
		float riseEnd = delay + jumpRise();
		double dy;
		if (t0 >= riseEnd - 0.0001F)
		{
			// Hang phase: fall under scaled gravity.
			dy = lastDriveDy - VANILLA_GRAVITY * ERConfig.jumpHangGravity();
		}
		else
		{
			// During the rise the per-tick velocity is the height difference across the tick. With
			// a 0.1 s wind-up, tick 2 (0.10 to 0.15 s) is the first to move.
			dy = jumpHeightAt(t1) - jumpHeightAt(t0);
		}
		// True only on the first tick whose interval crosses the end of the wind-up. springPending
		// makes the next entity-tick pre apply the launch velocity.
		boolean liftoffTick = t0 <= delay + 0.0001F && t1 > delay + 0.0001F;
		if (liftoffTick)
		{
			p.setDeltaMovement(m.x, dy, m.z);
			springPending = true;
		}
		else
		{
			p.setDeltaMovement(m.x, dy, m.z);
		}
		lastDriveDy = dy;
		p.hasImpulse = true;
		// Cleared every driven tick so the scripted rise builds no fall distance.
		p.fallDistance = 0.0F;
		if (t1 > delay + 0.0001F) jumpAirborne = true;
		jumpTick = k + 1;
	}
	
	/** Vertical velocity written by the last {@link #driveJump}. */
	private static double lastDriveDy = 0;
	private static boolean drivenThisTick = false;
	
    /** Jump-attack animations, built lazily by {@link #jumpAttacks()}. */
    private static AnimationManager.AnimationAccessor<?>[] erJumpAttacks;
	
	/** Ticks after liftoff in which {@link #suppressJumpAttackHop} leaves upward velocity alone. */
	private static final int JUMP_RISE_GRACE_TICKS = 7;
	
	private static final int JUMP_LAUNCH_FRESH_TICKS = 30;
	
	/** Last tuck value sent to the server. */
	private static float tuckSent;
	
	/** The animator's jump animation, or the Greatsword jump when none is mapped. */
	private static AssetAccessor<? extends StaticAnimation> jumpMotionFor(LocalPlayerPatch patch)
	{
		ClientAnimator animator = patch.getClientAnimator();
		if (animator != null)
		{
			AssetAccessor<? extends StaticAnimation> mapped = animator.getJumpAnimation();
			if (mapped != null) return mapped;
		}
		return GreatswordAnimations.JUMP_LIVING;
	}
	
	@SubscribeEvent
	public static void onLivingJump(LivingEvent.LivingJumpEvent event)
	{
		Minecraft mc = Minecraft.getInstance();
		if (event.getEntity() != mc.player) return;
		Player player = mc.player;
		boolean arc = arcActive();
		if (player.isSprinting() && ERConfig.jumpNoBunnyHop())
		{
			// Remove vanilla's sprint-jump boost.
			float yaw = player.getYRot() * Mth.DEG_TO_RAD;
			Vec3 v = player.getDeltaMovement();
			// Subtracts the 0.2 forward push vanilla adds on a sprint jump.
			player.setDeltaMovement(v.x + Mth.sin(yaw) * 0.2, v.y, v.z - Mth.cos(yaw) * 0.2);
		}
		// The launch is recorded even when the arc is off, because jumpLiftoffAt also gates hop
		// suppression.
		captureLaunch(player, player.getDeltaMovement(), player.level().getGameTime(), arc);
		if (!arc) return;
		LocalPlayerPatch patch = EpicFightCapabilities.getCachedLocalPlayerPatch();
		if (patch != null && patch.getEntityState().inaction())
		{
			patch.playAnimationInClientSide(jumpMotionFor(patch), 0.1F);
		}
		jumpTick = 0;
		jumpAirborne = false;
		// Drives the first arc tick within the jump tick itself.
		driveJump(player);
	}
	
	private static boolean jumpAllowed(LocalPlayerPatch patch)
	{
		if (patch == null) return true;
		EntityState state = patch.getEntityState();
		// Blocked only while movement is locked and a basic attack can't interrupt it.
		return !state.movementLocked() || state.canBasicAttack();
	}

	/**
	 * Starts the arc when the jump key is down on the ground and a jump is allowed; plays the jump
	 * animation, adds the sprint boost and records the launch.
	 */
	private static boolean tryStartJumpFromKey(Player player)
	{
		// Starts the arc from the held key without waiting for vanilla's jump. It adds the same
		// 0.2 sprint push vanilla would and always shapes the launch.
		if (!Minecraft.getInstance().options.keyJump.isDown()) return false;
		if (!player.onGround()) return false;

		LocalPlayerPatch patch = EpicFightCapabilities.getCachedLocalPlayerPatch();
		// Unlike jumpAllowed alone, a missing patch blocks a key-started jump.
		if (patch == null || !jumpAllowed(patch)) return false;

		patch.playAnimationInClientSide(jumpMotionFor(patch), 0.1F);
		jumpTick = 0;
		jumpAirborne = false;
		if (player.isSprinting())
		{
			float yaw = player.getYRot() * Mth.DEG_TO_RAD;
			player.setDeltaMovement(player.getDeltaMovement()
					.add(-Mth.sin(yaw) * 0.2, 0, Mth.cos(yaw) * 0.2));
		}
		captureLaunch(player, player.getDeltaMovement(), player.level().getGameTime(), true);
		return true;
	}

	/** Speeds above the configured knee are scaled down by the configured excess factor. */
	private static double compressForSwing(double speed)
	{
		double knee = ERConfig.jumpAttackKnee();
		if (speed <= knee) return speed;
		// Example: knee 0.2 and excess 0.5 turn 0.4 into 0.2 + 0.5 × 0.2 = 0.3.
		return knee + ERConfig.jumpAttackExcess() * (speed - knee);
	}
	
	private static boolean airControlBlocked(Player p)
	{
		// groundedByPhysics catches a landing reported at the last tick end before onGround
		// updates this tick.
		return p.onGround() || groundedByPhysics || p.isInWater() || p.isInLava() || p.onClimbable() || p.isFallFlying()
				|| p.getAbilities().flying || p.isPassenger();
	}
	
	/** Adds input-driven horizontal acceleration in the air, capped at the configured speed. */
	private static void steerInAir(Player p)
	{
		if (!arcFlight) return;
		if (airControlBlocked(p))
		{
			arcFlight = false;
			return;
		}
		Input input = Minecraft.getInstance().player.input;
		if (input == null) return;
		double strafe = input.leftImpulse;
		double fwd = input.forwardImpulse * ERConfig.jumpAirControlForwardFraction();
		double len = Math.sqrt(strafe * strafe + fwd * fwd);
		if (len < 0.001) return;
		if (len > 1.0)
		{
			strafe /= len;
			fwd /= len;
		}
		float yaw = p.getYRot() * Mth.DEG_TO_RAD;
		double sin = Mth.sin(yaw);
		double cos = Mth.cos(yaw);
		double accel = ERConfig.jumpAirControlAccel();
		// Rotates the input into world space. At yaw 0 forward maps to +z and leftImpulse to +x.
		double ax = (strafe * cos - fwd * sin) * accel;
		double az = (fwd * cos + strafe * sin) * accel;
		Vec3 m = p.getDeltaMovement();
		double before = Math.sqrt(m.x * m.x + m.z * m.z);
		double nx = m.x + ax;
		double nz = m.z + az;
		double after = Math.sqrt(nx * nx + nz * nz);
		// Steering may turn velocity freely but adds speed only up to the configured max. A player
		// already faster than that keeps its current speed, never more.
		double allowed = Math.max(before, ERConfig.jumpAirControlMaxSpeed());
		if (after > allowed && after > 1e-06)
		{
			double clamp = allowed / after;
			nx *= clamp;
			nz *= clamp;
		}
		p.setDeltaMovement(nx, m.y, nz);
		p.hasImpulse = true;
	}
	
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onEntityTickPre(EntityTickEvent.Pre event)
	{
		if (event.getEntity() instanceof Player player && player == Minecraft.getInstance().player)
		{
			drivenThisTick = false;
			// Ends a running arc when the config or camera gates stop allowing it.
			if (jumpTick >= 0 && !arcActive()) releaseArc();
			if (jumpTick > 0)
			{
				// Restore the arc's vertical velocity if something reduced it since the last tick.
				Vec3 v = player.getDeltaMovement();
				// Only after the first driven tick. Anything that lowered vertical speed since the
				// last drive is overwritten with the arc's value.
				if (v.y < lastDriveDy - 0.0001)
				{
					ERAnimations.LOGGER.debug("[ER-jump] velocity eaten between ticks (wrote {}, found {}) - re-asserting",
							lastDriveDy, v.y);
					player.setDeltaMovement(v.x, lastDriveDy, v.z);
					player.hasImpulse = true;
				}
			}
			if (springPending && jumpTick > 0 && !player.onGround())
			{
				springPending = false;
				Vec3 v = player.getDeltaMovement();
				double cur = Math.sqrt(v.x * v.x + v.z * v.z);
				double launch = Math.sqrt(jumpLaunchX * jumpLaunchX + jumpLaunchZ * jumpLaunchZ);
				// The launch velocity is applied only when it is at least the current horizontal
				// speed, so the spring never slows the player.
				if (launch >= cur)
				{
					player.setDeltaMovement(jumpLaunchX, v.y, jumpLaunchZ);
					player.hasImpulse = true;
				}
				flightDrag = true;
				arcFlight = true;
			}
			else if (flightDrag)
			{
				if (airControlBlocked(player))
				{
					flightDrag = false;
					swingCompressed = false;
					swingCap = -1.0;
					LocalPlayerPatch landedPatch = EpicFightCapabilities.getCachedLocalPlayerPatch();
					if ((player.onGround() || groundedByPhysics) && landedPatch != null && held(landedPatch))
					{
						setLandedHold(true);
					}
				}
				else
				{
					Vec3 v = player.getDeltaMovement();
					// Replace vanilla's 0.91 air drag with the configured one.
					double comp = ERConfig.jumpAirDrag() / 0.91;
					double nx = v.x * comp;
					double nz = v.z * comp;
					double sp = Math.sqrt(nx * nx + nz * nz);
					double launchSp = Math.sqrt(jumpLaunchX * jumpLaunchX + jumpLaunchZ * jumpLaunchZ);
					boolean swinging = jumpAttackSwing(EpicFightCapabilities.getCachedLocalPlayerPatch()).isPresent();
					// On the first swing tick, both the current speed and the cap (derived from
					// launch speed) are compressed. The cap stays fixed until the swing ends.
					if (swinging && !swingCompressed)
					{
						swingCompressed = true;
						swingCap = compressForSwing(launchSp);
						if (sp > 1e-06)
						{
							double c = compressForSwing(sp);
							nx *= c / sp;
							nz *= c / sp;
							sp = c;
						}
					}
					else if (!swinging)
					{
						swingCompressed = false;
						swingCap = -1.0;
					}
					// The configured air-control max speed is a floor, so neither cap can drop
					// below it.
					double allowed = Math.max(swinging && swingCap >= 0.0 ? swingCap : launchSp,
							ERConfig.jumpAirControlMaxSpeed());
					if (sp > allowed && sp > 1e-06)
					{
						nx *= allowed / sp;
						nz *= allowed / sp;
						sp = allowed;
					}
					if (sp > 1e-06 && swinging)
					{
						Options o = Minecraft.getInstance().options;
						if (o.keyUp.isDown() || o.keyDown.isDown() || o.keyLeft.isDown() || o.keyRight.isDown())
						{
							// Adds speed along the current direction, and only while a movement
							// key is held. Sprint-launched jumps get the larger step.
							double accel = jumpLaunchSprint ? 0.02548 : 0.0196;
							nx += nx / sp * accel;
							nz += nz / sp * accel;
						}
					}
					player.setDeltaMovement(nx, v.y, nz);
					player.hasImpulse = true;
				}
			}
			// Order matters: steering and hop suppression run first, and the landed hold runs last
			// so it can zero what they wrote.
			steerInAir(player);
			suppressJumpAttackHop(player);
			carryJumpAttackMomentum(player);
		}
	}
	
	@SubscribeEvent
	public static void onPlayerTickPost(PlayerTickEvent.Post event)
	{
		if (event.getEntity() != Minecraft.getInstance().player) return;
		Player player = event.getEntity();
		// Recorded after physics so the next tick's air-control and landing checks see this tick's
		// ground contact.
		groundedByPhysics = player.onGround();
		LocalPlayerPatch postPatch = EpicFightCapabilities.getCachedLocalPlayerPatch();
		if (groundedByPhysics && postPatch != null && held(postPatch) && jumpAttackSwing(postPatch).isPresent())
		{
			if (flightDrag)
			{
				flightDrag = false;
				swingCompressed = false;
				swingCap = -1.0;
			}
			setLandedHold(true);
		}
		holdAtTickEnd(player);
		if (!arcActive())
		{
			releaseArc();
			return;
		}
		if (jumpTick < 0 && !tryStartJumpFromKey(player)) return;
		if (jumpAirborne && player.onGround()) { releaseArc(); return; }   // landed
		if (!jumpAirborne)
		{
			LocalPlayerPatch patch = EpicFightCapabilities.getCachedLocalPlayerPatch();
			if (!jumpAllowed(patch)) { releaseArc(); return; }
		}
		driveJump(player);
	}
	
	/** The player for a currently playing, not yet ended jump-attack animation, if any. */
	private static Optional<AnimationPlayer> jumpAttackSwing(LocalPlayerPatch patch)
	{
		if (patch == null) return Optional.empty();
		Animator animator = patch.getAnimator();
		AnimationManager.AnimationAccessor<?>[] rows = jumpAttacks();
		if (rows == null) return Optional.empty();
		for (AnimationManager.AnimationAccessor<?> accessor : rows)
		{
			if (accessor == null) continue;
			AnimationPlayer candidate = animator.getPlayerFor(accessor);
			// The real-animation check skips players whose current animation is something other
			// than this accessor. The first unfinished match wins.
			if (candidate != null && candidate.getRealAnimation() == accessor)
			{
				if (!candidate.isEnd()) return Optional.of(candidate);
			}
		}
		return Optional.empty();
	}

	private static AnimationManager.AnimationAccessor<?>[] jumpAttacks()
	{
		AnimationManager.AnimationAccessor<?>[] built = erJumpAttacks;
		if (built != null) return built;
		// Don't cache the list before the animations are set.
		if (LeftHandAnimations.SW_JUMP == null) return null;
		built = new AnimationManager.AnimationAccessor[] {
			GreatswordAnimations.JUMP, GreatswordAnimations.OH_JUMP, GreatswordAnimations.AIR_HEAVY, GreatswordAnimations.OH_AIR_HEAVY, GreatswordAnimations.PS_AIR_HEAVY,
			ColossalGreatswordAnimations.JUMP, ColossalGreatswordAnimations.AIR_HEAVY, ColossalGreatswordAnimations.OH_JUMP,
			ColossalGreatswordAnimations.OH_AIR_HEAVY, ColossalGreatswordAnimations.PS_AIR_HEAVY,
			TachiAnimations.JUMP, TachiAnimations.AIR_HEAVY, TachiAnimations.OH_JUMP, TachiAnimations.OH_AIR_HEAVY,
			KatanaAnimations.JUMP, KatanaAnimations.AIR_HEAVY, KatanaAnimations.OH_JUMP, KatanaAnimations.OH_AIR_HEAVY, KatanaAnimations.PS_AIR_HEAVY,
			SwordAnimations.JUMP, SwordAnimations.AIR_HEAVY, SwordAnimations.OH_JUMP, SwordAnimations.OH_AIR_HEAVY, SwordAnimations.PS_AIR_HEAVY,
			LeftHandAnimations.GS_JUMP, LeftHandAnimations.KA_JUMP, LeftHandAnimations.SW_JUMP
		};
		erJumpAttacks = built;
		return built;
	}
	
	/**
	 * For a few ticks after a jump-attack swing, cancels upward velocity outside the arc once
	 * the liftoff grace has passed.
	 */
	private static void suppressJumpAttackHop(Player player)
	{
		LocalPlayerPatch patch = EpicFightCapabilities.getCachedLocalPlayerPatch();
		// Refreshed each swing tick and decremented before use, so upward velocity is cancelled
		// during the swing and for three ticks after it.
		if (jumpAttackSwing(patch).isPresent()) jumpAtkNoRise = 4;
		if (jumpAtkNoRise <= 0) return;
		jumpAtkNoRise--;
		// Never fights a running arc, nor the first seven ticks after liftoff.
		if (jumpTick >= 0) return;
		if (player.level().getGameTime() - jumpLiftoffAt < JUMP_RISE_GRACE_TICKS) return;
		Vec3 m = player.getDeltaMovement();
		if (m.y > 0.0)
		{
			player.setDeltaMovement(m.x, 0.0, m.z);
			player.hasImpulse = true;
		}
	}
	
	/** Holds the player in place after landing during a jump attack until the action ends. */
	private static void carryJumpAttackMomentum(Player player)
	{
		LocalPlayerPatch patch = EpicFightCapabilities.getCachedLocalPlayerPatch();
		boolean swinging = jumpAttackSwing(patch).isPresent();
		// The hold lasts while the action keeps the player held. It is dropped as soon as the
		// state no longer reports inaction or a movement lock.
		if (patch != null && held(patch) && (swinging || landedHold))
		{
			if (swinging && (player.onGround() || groundedByPhysics)) setLandedHold(true);
			if (landedHold) zeroHorizontal(player);
			return;
		}
		setLandedHold(false);
	}
	
	private static boolean held(LocalPlayerPatch patch)
	{
		EntityState state = patch.getEntityState();
		return state.inaction() || state.movementLocked();
	}
	
	private static void setLandedHold(boolean on)
	{
		landedHold = on;
		// Mirrored into GroundHold so code outside this class sees the same flag.
		GroundHold.landed = on;
	}
	
	private static void zeroHorizontal(Player player)
	{
		Vec3 m = player.getDeltaMovement();
		if (m.x != 0.0 || m.z != 0.0)
		{
			player.setDeltaMovement(0.0, m.y, 0.0);
			player.hasImpulse = true;
		}
	}
	
	/**
	 * Zeroed again before travel and at tick end so no stage of the tick restores horizontal
	 * motion.
	 */
	public static void holdBeforeTravel(Player player)
	{
		if (landedHold) zeroHorizontal(player);
	}
	
	/**
	 * Applies the airborne tuck value locally and sends it to the server when it changes.
	 */
	public static void tuckBeforeTravel(Player player)
	{
		// Tuck is zero whenever air control is blocked, so a single zero is sent on landing. Only
		// changed values are sent.
		boolean open = (jumpAirborne || flightDrag) && !airControlBlocked(player);
		float q = 0.0F;
		if (open)
		{
			LocalPlayerPatch patch = EpicFightCapabilities.getCachedLocalPlayerPatch();
			q = JumpTuck.quantise((float) SoleLift.soleLift(patch));
		}
		JumpTuck.set(player, q);
		if (q != tuckSent)
		{
			tuckSent = q;
			ERNetwork.sendToServer(new JumpTuckMessage(q));
		}
	}
	
	private static void holdAtTickEnd(Player player)
	{
		if (landedHold) zeroHorizontal(player);
	}
}
