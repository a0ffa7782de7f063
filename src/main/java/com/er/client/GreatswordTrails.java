package com.er.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;

/**
 * Attaches Epic Fight swing trails to the mod's clips: a trail on a hand's tool joint over a time
 * window (seconds), its band taken from the held item's skin. Greatsword swings draw the glow
 * texture, katana swings the thin streak (the two looks {@link TrailBand} tunes per move).
 */
public final class GreatswordTrails {
    private static final ResourceLocation GLOW =
            ResourceLocation.fromNamespaceAndPath("er_animations", "textures/particle/trail/glow.png");
    private static final ResourceLocation STREAK =
            ResourceLocation.fromNamespaceAndPath("er_animations", "textures/particle/trail/streak.png");

    private GreatswordTrails() {}

    public static void add(StaticAnimation anim, float start, float end) {
        // A main-hand glow trail over start..end seconds.
        attach(anim, trail(InteractionHand.MAIN_HAND, start, end, GLOW));
    }

    /** Both blades of a dual swing. */
    public static void addDual(StaticAnimation anim, float start, float end) {
        attach(anim, trail(InteractionHand.MAIN_HAND, start, end, GLOW), trail(InteractionHand.OFF_HAND, start, end, GLOW));
    }

    /** The off-hand blade alone. */
    public static void addLeft(StaticAnimation anim, float start, float end) {
        attach(anim, trail(InteractionHand.OFF_HAND, start, end, GLOW));
    }

    /**
     * Main-hand streak trail.
     */
    public static void addKatana(StaticAnimation anim, float start, float end) {
        attach(anim, trail(InteractionHand.MAIN_HAND, start, end, STREAK));
    }

    public static void addDualKatana(StaticAnimation anim, float start, float end) {
        attach(anim, trail(InteractionHand.MAIN_HAND, start, end, STREAK), trail(InteractionHand.OFF_HAND, start, end, STREAK));
    }

    /** A two-phase swing: each phase's blade trails over its own window. */
    public static void addKatanaPerPhase(StaticAnimation anim, InteractionHand hand1, float start1, float end1,
                                         InteractionHand hand2, float start2, float end2) {
        // Both phases may name the same hand. Each trail uses only its own window.
        attach(anim, trail(hand1, start1, end1, STREAK), trail(hand2, start2, end2, STREAK));
    }

    /**
     * Any hand but OFF_HAND, null included, uses the right tool joint. The band's look comes from
     * the item skin in that same hand.
     */
    private static TrailInfo trail(InteractionHand hand, float start, float end, ResourceLocation texture) {
        return TrailInfo.builder()
                .time(start, end)
                .joint(hand == InteractionHand.OFF_HAND ? "Tool_L" : "Tool_R")
                .itemSkinHand(hand)
                .texture(texture)
                .create();
    }

    /** Adds the trails to those the clip already has. */
    private static void attach(StaticAnimation anim, TrailInfo... trails) {
        // Copies the clip's current trails into a mutable list and appends to it. Calling this
        // twice with the same window adds a second, duplicate trail.
        List<TrailInfo> all = new ArrayList<>(anim.getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElse(List.of()));
        all.addAll(List.of(trails));
        anim.addProperty(ClientAnimationProperties.TRAIL_EFFECT, all);
    }
}
