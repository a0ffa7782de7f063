// Stand-in for Epic Fight's RenderEngine: the client renderer registry (patched item renderers) and its render-event handlers.
package yesman.epicfight.client.events.engine;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import yesman.epicfight.api.client.input.InputManager;
import yesman.epicfight.api.client.input.action.EpicFightInputAction;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public class RenderEngine {
    private static final RenderEngine INSTANCE = new RenderEngine();
    private final RenderItemBase baseRenderer = new RenderItemBase();
    private int firstPersonFrames;

    public static RenderEngine getInstance() {
        return INSTANCE;
    }

    /** The patched renderer drawing the stack; the stand-in draws every item with the base renderer. */
    public RenderItemBase getItemRenderer(ItemStack stack) {
        return stack == null || stack.isEmpty() ? null : baseRenderer;
    }

    /** Listens to the game's tooltip, camera and hand events, as Epic Fight does when the client starts. */
    public void registerEvents(IEventBus bus) {
        bus.addListener(RenderEngine::epicfight$itemTooltip);
        bus.addListener(RenderEngine::epicfight$computeCameraAngles);
        bus.addListener(this::epicfight$renderHand);
    }

    /** Frames in which Epic Fight drew its first-person model (drawing is not rebuilt, so they are counted). */
    public int firstPersonFrames() {
        return firstPersonFrames;
    }

    /** While the innate-skill tooltip key is held, a weapon's lines give way to its innate skill's. */
    private static void epicfight$itemTooltip(ItemTooltipEvent event) {
        if (!InputManager.isActionPhysicallyActive(EpicFightInputAction.WEAPON_INNATE_SKILL_TOOLTIP) || event.getEntity() == null) return;
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(event.getEntity(), PlayerPatch.class);
        CapabilityItem capability = EpicFightCapabilities.getItemStackCapability(event.getItemStack());
        Skill skill = patch == null ? null : capability.getInnateSkill(patch, event.getItemStack());
        if (skill == null) return;
        List<Component> lines = event.getToolTip();
        lines.clear();
        lines.addAll(skill.getTooltipOnItem(event.getItemStack(), capability, patch));
    }

    /** Epic Fight's own camera work (lock-on, aiming) is not rebuilt: the angles pass through. */
    private static void epicfight$computeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
    }

    /** In Epic Fight's mode its first-person model is drawn in place of the vanilla hand. */
    private void epicfight$renderHand(RenderHandEvent event) {
        LocalPlayerPatch patch = ClientEngine.getInstance().getPlayerPatch();
        if (patch != null && patch.isEpicFightMode()) {
            event.setCanceled(true);
            firstPersonFrames++;
        }
    }
}
