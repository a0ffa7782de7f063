package com.er.client;

import com.er.client.wake.WakeConfig;
import com.er.combat.ElementalReach;
import com.er.compat.ConjuredBlades;
import com.er.weapon.ColossusCollider;
import com.er.weapon.ColossusStage;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Client-side adjustments to weapon swing trails: an art colour override, the held
 * item's own trail settings, imbued element colours, per-move lifetime and alpha,
 * and Colossus growth.
 */
public final class TrailBand {
    private TrailBand() {
    }

    /** Z the colossus band grows from. */
    private static final double GUARD_Z = 0.1;

    /**
     * Returns the trail to draw. An art colour override replaces every later stage;
     * otherwise the held item's trail settings, its imbued element colour and the
     * per-move look apply, after which Colossus growth lengthens the band.
     */
    public static TrailInfo rebuild(TrailInfo playerTrail, LivingEntityPatch<?> entityPatch,
                                    AssetAccessor<? extends StaticAnimation> animation) {
        // Null inputs pass through unchanged.
        if (playerTrail == null || entityPatch == null) {
            return playerTrail;
        }
        LivingEntity living = entityPatch.getOriginal();
        if (living == null) {
            return playerTrail;
        }

        // A trail with no hand is treated as a main-hand trail.
        InteractionHand hand = playerTrail.hand() == null ? InteractionHand.MAIN_HAND : playerTrail.hand();

        // An art colour override takes precedence over everything below.
        float[] art = TrailOverrides.colorFor(entityPatch);
        // An override skips skin, element colour, per-move look and Colossus growth entirely.
        if (art != null) {
            return artTrail(playerTrail, art, animation, hand);
        }

        // Item skin, then imbued element colour.
        TrailInfo styled = imbued(skinned(playerTrail, living.getItemInHand(hand)),
                living.getItemInHand(hand));

        // Per-move look; buildup weapons get a reach-extended glow.
        TrailInfo trail = byMove(styled, MoveClass.of(entityPatch, animation),
                ElementalReach.hasBuildup(living.getItemInHand(hand)));

        // Colossus growth swells the band end and its lifetime.
        int colossusStage = colossusStage(living, living.getItemInHand(hand), hand, entityPatch, animation);
        double growth = ColossusCollider.growth(ColossusStage.growthOf(living.getItemInHand(hand)), colossusStage);
        // The negated comparison also returns early when growth is NaN.
        if (!(growth > 1.0)) {
            return trail;
        }

        return trail.unpackAsBuilder()
                .endPos(colossusBand(trail, growth))
                .lifetime(lifetimeFor(trail, growth)).create();
    }

    /** Wake key → trail RGB (also the slash override colours of {@link TrailOverrides}). */
    static final java.util.Map<String, int[]> IMBUED_COLOURS = java.util.Map.of(
            "fiery",          new int[]{252, 173, 63},
            "frosty",         new int[]{140, 205, 255},
            "holy",           new int[]{255, 218, 110},
            "magic",          new int[]{169, 138, 232},
            "glintstone",     new int[]{120, 230, 232},
            "dark",           new int[]{70, 200, 180},
            "occult",         new int[]{150, 230, 220},
            "bloody",         new int[]{223, 76, 82},
            "poisonous",      new int[]{150, 220, 90},
            "storm",          new int[]{180, 205, 255});

    private static TrailInfo imbued(TrailInfo trail, ItemStack held) {
        // Trails already on the glow texture keep their colour. Streak and other trails are
        // switched to glow and recoloured.
        if (held == null || held.isEmpty() || Boolean.TRUE.equals(glowOrStreak(trail))) {
            return trail;
        }
        String type = ConjuredBlades.wakeOf(held);
        // No wake key, or an unknown one, leaves the trail as it is.
        int[] rgb = type == null ? null : IMBUED_COLOURS.get(type);
        if (rgb == null) {
            return trail;
        }
        // Channels map from 0–255 to 0–1, so fiery red 252 becomes about 0.988.
        return trail.unpackAsBuilder()
                .texture(ResourceLocation.parse("er_animations:textures/particle/trail/glow.png"))
                .r(rgb[0] / 255F).g(rgb[1] / 255F).b(rgb[2] / 255F)
                .create();
    }

    /** TRUE for the glow texture, FALSE for the streak texture, null for any other. */
    private static Boolean glowOrStreak(TrailInfo trail) {
        // A missing texture compares as an empty path and so matches neither glow nor streak.
        String path = trail.texturePath() == null ? "" : trail.texturePath().toString();
        if ("er_animations:textures/particle/trail/glow.png".equals(path)) return Boolean.TRUE;
        if ("er_animations:textures/particle/trail/streak.png".equals(path)) return Boolean.FALSE;
        return null;
    }

    /**
     * The per-move band look: glow and streak trails get the move class's configured
     * lifetime. With elemental buildup any trail is treated as a glow and its end is
     * pushed out by the move's reach.
     */
    private static TrailInfo byMove(TrailInfo trail, MoveClass moveClass, boolean longTrail) {
        // This runs after imbued, so an element-coloured trail is already a glow trail here.
        Boolean glow = glowOrStreak(trail);
        if (glow == null) {
            if (!longTrail) {
                return trail;
            }
            glow = Boolean.TRUE;
        }
        TrailInfo.Builder b = trail.unpackAsBuilder()
                .lifetime(WakeConfig.trailLife(glow, moveClass));
        // Only glow trails are lengthened. A streak trail with buildup gets just the per-move
        // lifetime.
        if (glow && longTrail) {
            Vec3 tip = trail.end(), root = trail.start();
            double len = ElementalReach.reachBlocks(moveClass);
            if (root != null && tip.distanceToSqr(root) > 1.0E-6) {
                // The end moves further along the root-to-tip line. For example, a root at
                // (0,0,0), a tip at (0,0,-1) and a reach of 2 give (0,0,-3).
                b.endPos(tip.add(tip.subtract(root).normalize().scale(len)));
            } else {
                // Zero-length rails: elongate straight out.
                b.endPos(new Vec3(tip.x, tip.y, tip.z - len));
            }
        }
        return b.create();
    }

    /**
     * The trail's alpha: 1 under an art colour override, or for trails that are neither
     * glow nor streak unless the held item has elemental buildup; otherwise the
     * configured per-move alpha.
     */
    public static float alphaFor(TrailInfo trail, LivingEntityPatch<?> entityPatch,
            AssetAccessor<? extends StaticAnimation> animation) {
        // A null patch reads as no override here, and the branch below then returns 1.
        if (trail == null || TrailOverrides.colorFor(entityPatch) != null) return 1.0F;
        Boolean glow = glowOrStreak(trail);
        if (glow == null) {
            // Other textures count as glow only when the held item has elemental buildup.
            LivingEntity living = entityPatch == null ? null : entityPatch.getOriginal();
            InteractionHand hand = trail.hand() == null ? InteractionHand.MAIN_HAND : trail.hand();
            if (living == null || !ElementalReach.hasBuildup(living.getItemInHand(hand))) {
                return 1.0F;
            }
            glow = Boolean.TRUE;
        }
        return WakeConfig.trailAlpha(glow, MoveClass.of(entityPatch, animation));
    }

    /** Overlays the held item's renderer trail settings onto the trail. */
    private static TrailInfo skinned(TrailInfo playerTrail, ItemStack stack) {
        // Without the client engine, the item renderer is not looked up and the trail is returned
        // unchanged.
        if (stack == null || stack.isEmpty() || yesman.epicfight.client.ClientEngine.getInstance() == null) return playerTrail;
        RenderItemBase renderer = RenderEngine.getInstance().getItemRenderer(stack);
        TrailInfo skin = renderer == null ? null : renderer.trailInfo();
        if (skin == null) {
            return playerTrail;
        }
        TrailInfo.Builder b = playerTrail.unpackAsBuilder();
        if (skin.start() != null) b.startPos(skin.start());
        if (skin.end() != null) b.endPos(skin.end());
        // Negative colour channels mean no colour override.
        if (skin.rCol() >= 0F && skin.gCol() >= 0F && skin.bCol() >= 0F) {
            b.r(skin.rCol()).g(skin.gCol()).b(skin.bCol());
        }
        // Non-positive lifetimes and interpolation counts keep the player trail's values.
        if (skin.trailLifetime() > 0) b.lifetime(skin.trailLifetime());
        if (skin.interpolateCount() > 0) b.interpolations(skin.interpolateCount());
        if (skin.texturePath() != null) b.texture(skin.texturePath());
        return b.create();
    }

    /**
     * The trail recoloured to the override colour, taking its geometry, lifetime and
     * interpolation from the animation's authored trail when there is one.
     */
    private static TrailInfo artTrail(TrailInfo playerTrail, float[] rgb,
            AssetAccessor<? extends StaticAnimation> animation, InteractionHand hand) {
        TrailInfo target = authoredTrail(animation, hand);
        // The override colour is always applied. Geometry and timing come from the authored trail
        // only when it sets them.
        TrailInfo.Builder b = playerTrail.unpackAsBuilder().r(rgb[0]).g(rgb[1]).b(rgb[2]);
        if (target != null) {
            if (target.start() != null) b.startPos(target.start());
            if (target.end() != null) b.endPos(target.end());
            if (target.trailLifetime() > 0) b.lifetime(target.trailLifetime());
            if (target.interpolateCount() > 0) b.interpolations(target.interpolateCount());
        }
        return b.create();
    }

    /** The animation's authored trail for the hand, else its first trail; null if none. */
    private static TrailInfo authoredTrail(AssetAccessor<? extends StaticAnimation> animation, InteractionHand hand) {
        // A failing animation lookup counts as no authored trail.
        StaticAnimation resolved = animation == null ? null : safeGet(animation);
        Optional<List<TrailInfo>> trails = resolved == null ? Optional.empty()
                : resolved.getProperty(ClientAnimationProperties.TRAIL_EFFECT);
        if (trails.isPresent() && !trails.get().isEmpty()) {
            // A trail for the matching hand wins. Otherwise the first listed trail is used.
            for (TrailInfo t : trails.get()) if (t.hand() == hand) return t;
            return trails.get().get(0);
        }
        return null;
    }

    private static StaticAnimation safeGet(AssetAccessor<? extends StaticAnimation> accessor) {
        try {
            return accessor.get();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The Colossus stage for a main-hand Colossus weapon; 0 otherwise. */
    private static int colossusStage(LivingEntity player, ItemStack stack, InteractionHand hand,
                                     LivingEntityPatch<?> entityPatch,
                                     AssetAccessor<? extends StaticAnimation> animation) {
        if (hand != InteractionHand.MAIN_HAND || !ColossusStage.isColossus(stack)) {
            return 0;
        }
        // The stack must be the very instance in the main hand, not just an equal copy.
        if (player.getMainHandItem() != stack) {
            return 0;
        }
        // Negative stages are clamped to 0, which yields no growth.
        return Math.max(0, ColossusStage.of(entityPatch, animation));
    }

    /** The trail end with its Z distance from {@link #GUARD_Z} scaled by the growth. */
    private static Vec3 colossusBand(TrailInfo trail, double growth) {
        Vec3 end = trail.end();
        // With GUARD_Z 0.1, an end z of -1.0 and growth 1.5, the new z is 0.1 + (-1.1 × 1.5) =
        // -1.55. X and y are unchanged.
        return new Vec3(end.x, end.y, GUARD_Z + (end.z - GUARD_Z) * growth);
    }

    /** The lifetime scaled by the growth, never shorter than the original. */
    private static int lifetimeFor(TrailInfo trail, double growth) {
        // A non-positive lifetime counts as 1. For example, a lifetime of 6 with growth 1.4 rounds
        // 8.4 to 8, and the result never falls below 6.
        int authored = Math.max(1, trail.trailLifetime());
        return Math.max(authored, (int) Math.round(authored * growth));
    }
}
