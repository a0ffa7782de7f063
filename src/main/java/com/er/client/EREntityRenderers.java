package com.er.client;

import com.er.registry.EREntities;

import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/** Registers the mod's entity renderers. */
public final class EREntityRenderers {

    private EREntityRenderers() {}

    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(EREntities.SLASH.get(), SlashProjectileRenderer::new);
    }
}
