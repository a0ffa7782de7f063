package com.er.client.wake;

import com.er.client.MoveClass;
import com.er.compat.ConjuredBlades;
import com.er.gameasset.VisualWindow;
import com.er.particle.BladeWakeOptions;
import com.er.particle.ERParticles;
import com.er.wake.WakeSpec;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredHolder;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.client.particle.AbstractTrailParticle.TrailEdge;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * The lingering wake a swing sheds (mixin/TrailWakeMixin): beads of the element's parts
 * ({@link WakeConfig#resolve}) laid along the blade where it swept this frame. The element is the
 * elemental slash held by {@link SlashOverride} (move SLASH), else the blade's conjured wake key,
 * else its weapon property; blades with none shed nothing.
 */
public final class BladeWake {
    private BladeWake() {}

    /**
     * True while the clip has pinned visual windows ({@link VisualWindow}) and none covers the time
     * it is at: the ribbon holds and sheds nothing until its window opens.
     */
    public static boolean ribbonWaits(LivingEntityPatch<?> owner, TrailInfo info,
                                      AssetAccessor<? extends StaticAnimation> animation) {
        float[] windows = VisualWindow.of(animation);
        // A clip with no pinned windows never holds the ribbon.
        if (windows == null || owner == null) return false;
        Optional<AnimationPlayer> player = owner.getAnimator().getPlayer(animation);
        // A clip the animator is not playing does not hold the ribbon either.
        return player.isPresent() && !VisualWindow.covers(windows, player.get().getElapsedTime());
    }

    /** Sheds the wake along the {@code freshCount} newest edges while the trail's window is open. */
    public static void shed(AbstractTrailParticle<?> particle, LivingEntityPatch<?> owner, TrailInfo info,
                            AssetAccessor<? extends StaticAnimation> animation, List<TrailEdge> edges,
                            int freshCount, boolean windowOpen) {
        // At least two edges are needed to form one swept segment.
        if (!windowOpen || owner == null || info == null || freshCount <= 0 || edges.size() < 2) return;
        LivingEntity living = owner.getOriginal();
        if (living == null) return;
        MoveClass move = MoveClass.SLASH;
        // The slash override wins over the held blade and forces move SLASH.
        String element = SlashOverride.get(living);
        if (element == null) {
            // A trail with no hand reads the main-hand item.
            element = elementOf(living.getItemInHand(info.hand() == null ? InteractionHand.MAIN_HAND : info.hand()));
            move = MoveClass.of(owner, animation);
        }
        if (element == null) return;
        List<WakeSpec.Part> parts = WakeConfig.resolve(element, move, animation == null ? null : animation.registryName());
        Level level = living.level();
        RandomSource random = level.random;
        // Starting at 1 or later keeps edges.get(i - 1) valid. For example, 10 edges with 3 fresh
        // sweep the segments 6-7, 7-8 and 8-9.
        int first = Math.max(1, edges.size() - freshCount);
        for (WakeSpec.Part part : parts) {
            DeferredHolder<ParticleType<?>, ParticleType<BladeWakeOptions>> type = ERParticles.WAKES.get(part.family());
            boolean cloud = type == null;   // "cloud" is the one family without its own particle
            for (int i = first; i < edges.size(); i++) {
                TrailEdge a = edges.get(i - 1), b = edges.get(i);
                double beads = part.rate() * b.end.distanceTo(a.end);
                // The fractional part of beads becomes a chance of one more bead. Rate 2.5 over
                // 0.6 blocks gives 1.5: one bead always, and a second half the time.
                int n = (int) beads + (random.nextFloat() < beads - (int) beads ? 1 : 0);
                for (int k = 0; k < n; k++) {
                    float r = random.nextFloat();
                    // band is the share of the blade, measured from the tip, that beads land on.
                    // With band 0.4, s runs from 0.6 to 1. Squaring r crowds the beads toward the
                    // tip.
                    double s = 1.0 - part.band() * (part.tipBiased() ? r * r : r);   // 1 = tip, 0 = hilt
                    double u = random.nextFloat();
                    // u places the bead between the two edges, so beads fill the whole swept area.
                    Vec3 hiltAt = a.start.lerp(b.start, u), tipAt = a.end.lerp(b.end, u);
                    Vec3 at = hiltAt.lerp(tipAt, s);
                    // The fresh edges span one tick, so their step times the count is the blade's speed.
                    Vec3 swing = b.start.subtract(a.start).lerp(b.end.subtract(a.end), s).scale(freshCount);
                    double rise = part.riseMin() + random.nextFloat() * (part.riseMax() - part.riseMin());
                    Vec3 v = swing.scale(part.carry()).add(0, rise, 0);
                    // Vanilla clouds take only the velocity; drift, wind, size and life do not
                    // apply to them.
                    if (cloud) {
                        level.addParticle(ParticleTypes.CLOUD, at.x, at.y, at.z, v.x, v.y, v.z);
                        continue;
                    }
                    // Constant push: a random horizontal wander, wind out along the blade, lift up.
                    double angle = random.nextFloat() * Math.PI * 2;
                    Vec3 out = tipAt.subtract(hiltAt);
                    // A zero-length blade gets no outward push instead of normalising a zero
                    // vector.
                    out = out.lengthSqr() < 1.0E-8 ? Vec3.ZERO : out.normalize();
                    Vec3 push = new Vec3(Math.cos(angle), 0, Math.sin(angle)).scale(part.drift())
                            .add(out.scale(part.wind())).add(0, part.lift(), 0);
                    // Size is floored at 0.01.
                    float size = (float) Math.max(0.01, part.size() + (random.nextFloat() * 2 - 1) * part.sizeVar());
                    // Life is lifeMin..lifeMax inclusive. If lifeMax is below lifeMin, the max
                    // keeps nextInt's bound positive and life is lifeMin.
                    int life = part.lifeMin() + random.nextInt(Math.max(1, part.lifeMax() - part.lifeMin() + 1));
                    level.addParticle(new BladeWakeOptions(type.get(), part, size, life,
                                    (float) push.x, (float) push.y, (float) push.z, (float) part.gravity(), part.delay()),
                            at.x, at.y, at.z, v.x, v.y, v.z);
                }
            }
        }
    }

    /** The blade's wake element: its conjured wake key, else its property's id; null for neither. */
    private static String elementOf(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        String conjured = ConjuredBlades.wakeOf(stack);
        if (conjured != null) return conjured;
        WeaponProperty property = WeaponProperties.get(stack);
        return property == null ? null : property.id();
    }
}
