// Stand-in for Epic Fight's RenderEngine: the client renderer registry (patched item renderers).
package yesman.epicfight.client.events.engine;

import net.minecraft.world.item.ItemStack;

import yesman.epicfight.client.renderer.patched.item.RenderItemBase;

public class RenderEngine {
    private static final RenderEngine INSTANCE = new RenderEngine();
    private final RenderItemBase baseRenderer = new RenderItemBase();

    public static RenderEngine getInstance() {
        return INSTANCE;
    }

    /** The patched renderer drawing the stack; the stand-in draws every item with the base renderer. */
    public RenderItemBase getItemRenderer(ItemStack stack) {
        return stack == null || stack.isEmpty() ? null : baseRenderer;
    }
}
