/*
 * Maps five entity types, one from EREntities and four from WAEntities, to the renderer
 * constructors that draw them, registering each pair when the client raises the
 * renderer-registration event.
 */
package com.er.client;

import com.er.registry.EREntities;
import com.er.vfx.client.BeamRenderer;
import com.er.vfx.client.SpikeRenderer;
import com.er.vfx.client.SurgeRenderer;
import com.er.vfx.client.VfxRenderer;
import com.er.vfx.registry.WAEntities;

import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Registers the mod's entity renderers. */
public final class EREntityRenderers {

    private EREntityRenderers() {}

    /**
     * Each constructor reference is passed and not called here, so the game builds each renderer
     * later from the context it supplies for that entity type.
     */
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(EREntities.SLASH.get(), SlashProjectileRenderer::new);
        event.registerEntityRenderer(WAEntities.VFX.get(), VfxRenderer::new);
        event.registerEntityRenderer(WAEntities.SPIKE.get(), SpikeRenderer::new);
        event.registerEntityRenderer(WAEntities.BEAM.get(), BeamRenderer::new);
        event.registerEntityRenderer(WAEntities.SURGE.get(), SurgeRenderer::new);
    }
}
