// Stand-in for Epic Fight's EpicFightCapabilities: the entity patch attached to each living entity, and item capabilities.
package yesman.epicfight.world.capabilities;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.provider.ItemCapabilityProvider;

public final class EpicFightCapabilities {
    /**
     * Patches are made lazily by patchOf and held in this weak map, unlike Epic Fight, where a
     * patch is attached to its entity through the platform's capability system rather than on
     * first lookup.
     */
    private static final Map<Entity, LivingEntityPatch<?>> PATCHES = new WeakHashMap<>();
    private static IEventBus tickingOn;

    private EpicFightCapabilities() {}

    /** The entity's patch if it is of the given type, else null. Patches are made on first ask, tick with their entity and hear its hits. */
    public static <T> T getEntityPatch(Entity entity, Class<T> type) {
        LivingEntityPatch<?> patch = patchOf(entity);
        return type.isInstance(patch) ? type.cast(patch) : null;
    }

    public static <T> Optional<T> getUnparameterizedEntityPatch(Entity entity, Class<T> type) {
        return Optional.ofNullable(getEntityPatch(entity, type));
    }

    public static LocalPlayerPatch getCachedLocalPlayerPatch() {
        Minecraft mc = Minecraft.getInstance();
        return mc == null ? null : getEntityPatch(mc.player, LocalPlayerPatch.class);
    }

    public static Optional<CapabilityItem> getItemCapability(ItemStack stack) {
        return stack == null || stack.isEmpty() ? Optional.empty() : Optional.ofNullable(ItemCapabilityProvider.get(stack.getItem()));
    }

    /** The stack's capability, EMPTY when Epic Fight has none for it. */
    public static CapabilityItem getItemStackCapability(ItemStack stack) {
        return getItemCapability(stack).orElse(CapabilityItem.EMPTY);
    }

    private static synchronized LivingEntityPatch<?> patchOf(Entity entity) {
        if (!(entity instanceof LivingEntity living)) return null;
        LivingEntityPatch<?> patch = PATCHES.get(living);
        if (patch == null) {
            if (tickingOn != NeoForge.EVENT_BUS) {
                tickingOn = NeoForge.EVENT_BUS;
                tickingOn.addListener(EntityTickEvent.Post.class, EpicFightCapabilities::tickPatch);
                tickingOn.addListener(LivingIncomingDamageEvent.class, EpicFightCapabilities::hurtPatch);
            }
            patch = living instanceof LocalPlayer local ? new LocalPlayerPatch(local)
                    : living instanceof ServerPlayer server ? new ServerPlayerPatch(server)
                    : living instanceof Player player ? new PlayerPatch<>(player)
                    : new LivingEntityPatch<>(living);
            PATCHES.put(living, patch);
            patch.onConstructed();
        }
        return patch;
    }

    private static void tickPatch(EntityTickEvent.Post event) {
        LivingEntityPatch<?> patch;
        synchronized (EpicFightCapabilities.class) {
            patch = PATCHES.get(event.getEntity());
        }
        if (patch != null) patch.tick();
    }

    /** A hit on a player holding the guard skill goes to the guard. */
    private static void hurtPatch(LivingIncomingDamageEvent event) {
        if (patchOf(event.getEntity()) instanceof PlayerPatch<?> player && player.getHoldingSkill() instanceof GuardSkill guard) {
            guard.guard(player.getHoldingContainer(), event);
        }
    }
}
