// Stand-in for Poise & Stance's attributes: its poise attribute, registered when the registries bind and the mod is present.
package com.epicfightaddon.api;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class PoiseAttributes {
    public static final DeferredRegister<Attribute> REGISTRY = DeferredRegister.create(Registries.ATTRIBUTE, "epicfight_poise");

    static {
        REGISTRY.register("poise", () -> new RangedAttribute("attribute.epicfight_poise.poise", 0.0, 0.0, 1024.0));
    }

    private PoiseAttributes() {}
}
