package com.er.client;

import com.er.registry.ERItems;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** Item property that steps the spectral Moonknight blade through its emerge stages, one stage
 *  every {@link #TICKS_PER_STAGE} ticks after a holder starts rendering it. A gap of more than
 *  that many ticks restarts the sequence; without a holder the last stage is shown. */
@OnlyIn(Dist.CLIENT)
public final class MoonknightEmergeProperty {

    public static final ResourceLocation EMERGE =
            ResourceLocation.fromNamespaceAndPath("er_animations", "moonknight_emerge");

    public static final int STAGES = 8;
    private static final int TICKS_PER_STAGE = 2;
    /**
     * Weak keys let entities that are gone be collected without being removed by hand.
     */
    private static final Map<LivingEntity, long[]> STARTED = new WeakHashMap<>();

    private MoonknightEmergeProperty() {}

    public static void register() {
        ItemProperties.register(ERItems.MOONKNIGHT_SPECTRAL.get(), EMERGE, (stack, level, holder, seed) -> {
            // With no holder, the final stage is shown at once.
            if (holder == null) return STAGES - 1;
            long now = holder.level().getGameTime();
            // seen = {start tick, last seen tick}
            long[] seen = STARTED.get(holder);
            // Restart when the holder is first seen, after a gap longer than TICKS_PER_STAGE, or
            // when game time is earlier than the recorded start.
            if (seen == null || now - seen[1] > TICKS_PER_STAGE || now < seen[0]) {
                seen = new long[] {now, now};
                STARTED.put(holder, seen);
            }
            seen[1] = now;
            // Example: start at tick 100, now tick 107 gives 7 / 2 = stage 3. From tick 114 on,
            // the stage stays at 7.
            int stage = (int) ((now - seen[0]) / TICKS_PER_STAGE);
            return Math.min(STAGES - 1, Math.max(0, stage));
        });
    }
}
