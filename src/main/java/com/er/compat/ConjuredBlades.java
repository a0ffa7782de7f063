package com.er.compat;

import com.er.weapon.ColossalGreatsword;
import com.er.weapon.ColossusStage;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Registry for tools conjured into a hand by other mods, and for the facts
 * this mod asks about them: offhand tool, growth, reach, host mainhands, hit
 * pricing and wake keys.
 *
 * <p>Every lookup asks each registered provider in registration order and
 * takes the first answer that is not null.
 */
public final class ConjuredBlades {

    private ConjuredBlades() {}

    @FunctionalInterface
    public interface OffhandProvider {
        /** The tool conjured into the offhand for this patch, or empty. */
        ItemStack conjured(LivingEntityPatch<?> patch);
    }

    @FunctionalInterface
    public interface GrowthProvider {
        /** How this tool grows, or null when the stack is not this provider's. */
        @Nullable
        ColossusStage.Growth growth(ItemStack stack);
    }

    @FunctionalInterface
    public interface ReachProvider {
        /** This tool's reach, or null when the stack is not this provider's. */
        @Nullable
        ColossalGreatsword.Reach reach(ItemStack stack);
    }

    /** A mainhand item that hosts a conjured blade. */
    public interface Host {
        boolean isHost(ItemStack main);

        @Nullable
        AnimationManager.AnimationAccessor<? extends AttackAnimation> sneakAttack(Player player, ItemStack main);

        default boolean sneakSwaps() {
            return true;
        }
    }

    @FunctionalInterface
    public interface HitPricer {
        boolean pricesHits(ServerPlayer player);
    }

    private static final List<OffhandProvider> OFFHAND = new ArrayList<>();
    private static final List<GrowthProvider> GROWTH = new ArrayList<>();
    private static final List<ReachProvider> REACH = new ArrayList<>();
    private static final List<Host> HOSTS = new ArrayList<>();
    private static final List<HitPricer> PRICERS = new ArrayList<>();
    private static final List<Function<ItemStack, String>> WAKES = new ArrayList<>();

    public static synchronized void registerOffhand(OffhandProvider provider) {
        OFFHAND.add(provider);
    }

    public static synchronized void registerGrowth(GrowthProvider provider) {
        GROWTH.add(provider);
    }

    public static synchronized void registerReach(ReachProvider provider) {
        REACH.add(provider);
    }

    public static synchronized void registerHost(Host host) {
        HOSTS.add(host);
    }

    public static synchronized void registerHitPricer(HitPricer pricer) {
        PRICERS.add(pricer);
    }

    public static synchronized void registerWake(Function<ItemStack, String> provider) {
        WAKES.add(provider);
    }

    /** The wake key for this stack, or null. A failing provider is skipped. */
    @Nullable public static String wakeOf(ItemStack stack) {
        if (stack == null || stack.isEmpty() || WAKES.isEmpty()) return null;
        for (Function<ItemStack, String> provider : WAKES) {
            try {
                // The first non-null key wins. A provider that throws is passed over, and the next
                // one is still asked.
                String key = provider.apply(stack);
                if (key != null) return key;
            } catch (RuntimeException e) {
                // skip this provider
            }
        }
        return null;
    }

    /**
     * The tool conjured into this patch's offhand — empty when no provider
     * answers.
     */
    public static ItemStack offhand(LivingEntityPatch<?> patch) {
        if (patch == null || OFFHAND.isEmpty()) return ItemStack.EMPTY;
        // a failing provider must not crash the caller
        try {
            // The try wraps the whole loop. A provider that throws ends the search with EMPTY, and
            // later providers are not asked, unlike in wakeOf.
            for (OffhandProvider p : OFFHAND) {
                ItemStack s = p.conjured(patch);
                // A null answer and an empty answer both count as no answer.
                if (s != null && !s.isEmpty()) return s;
            }
        } catch (Throwable t) {
            return ItemStack.EMPTY;
        }
        return ItemStack.EMPTY;
    }

    /** How much this tool grows, or null when no provider answers. */
    @Nullable public static ColossusStage.Growth growthOf(ItemStack stack) {
        if (stack == null || stack.isEmpty() || GROWTH.isEmpty()) return null;
        for (GrowthProvider p : GROWTH) {
            // Unlike wakeOf and offhand, an exception from a provider reaches the caller here.
            ColossusStage.Growth g = p.growth(stack);
            if (g != null) return g;
        }
        return null;
    }

    /** This tool's reach, or null when no provider answers. */
    @Nullable public static ColossalGreatsword.Reach reachOf(ItemStack stack) {
        if (stack == null || stack.isEmpty() || REACH.isEmpty()) return null;
        for (ReachProvider p : REACH) {
            // Unlike wakeOf and offhand, an exception from a provider reaches the caller here.
            ColossalGreatsword.Reach r = p.reach(stack);
            if (r != null) return r;
        }
        return null;
    }

    /** The host claiming this mainhand, or null. */
    @Nullable public static Host hostOf(ItemStack main) {
        if (main == null || main.isEmpty() || HOSTS.isEmpty()) return null;
        for (Host host : HOSTS) {
            // When two hosts claim the same mainhand, the one registered first wins.
            if (host.isHost(main)) return host;
        }
        return null;
    }

    public static boolean isHost(ItemStack main) {
        return hostOf(main) != null;
    }

    /** Whether any registered pricer prices this player's hits. */
    public static boolean pricesHits(ServerPlayer player) {
        // With no pricers or a null player the answer is false. Otherwise one pricer answering
        // true is enough, and the rest are not asked.
        if (player == null || PRICERS.isEmpty()) return false;
        for (HitPricer pricer : PRICERS) {
            if (pricer.pricesHits(player)) return true;
        }
        return false;
    }
}
