package com.er;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.item.Item;

/**
 * For the optional-mods tests: what BKs Weapon Arts and Poise &amp; Stance register when they are installed
 * (their stand-ins carry only the classes this mod calls), registered once per JVM on first use.
 */
public final class OtherMods {

    private OtherMods() {}

    private static ResourceLocation id(String ns, String path) {
        return ResourceLocation.fromNamespaceAndPath(ns, path);
    }

    /** BKs Weapon Arts' {@code bks_weapon_arts:<name>_essence}. */
    public static synchronized Item essence(String name) {
        ResourceLocation id = id("bks_weapon_arts", name + "_essence");
        if (!BuiltInRegistries.ITEM.containsKey(id)) Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties()));
        return BuiltInRegistries.ITEM.get(id);
    }

    /** All ten essences. */
    public static void essences() {
        for (String e : new String[] {"fire", "frost", "glintstone", "meteoric", "poison", "blood", "holy", "dark", "occult", "storm"})
            essence(e);
    }

    /** BKs Weapon Arts' art element stamped on a weapon. */
    @SuppressWarnings("unchecked")
    public static synchronized DataComponentType<String> artElement() {
        ResourceLocation id = id("bks_weapon_arts", "art_element");
        if (!BuiltInRegistries.DATA_COMPONENT_TYPE.containsKey(id))
            Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, id, DataComponentType.<String>builder().persistent(Codec.STRING).build());
        return (DataComponentType<String>) BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
    }

    /** BKs Weapon Arts' art id stamped on a weapon (e.g. a stance art). */
    @SuppressWarnings("unchecked")
    public static synchronized DataComponentType<String> art() {
        ResourceLocation id = id("bks_weapon_arts", "art");
        if (!BuiltInRegistries.DATA_COMPONENT_TYPE.containsKey(id))
            Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, id, DataComponentType.<String>builder().persistent(Codec.STRING).build());
        return (DataComponentType<String>) BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
    }

    /** Poise &amp; Stance's poise attribute. */
    public static synchronized Holder<Attribute> poise() {
        ResourceKey<Attribute> key = ResourceKey.create(Registries.ATTRIBUTE, id("epicfight_poise", "poise"));
        if (BuiltInRegistries.ATTRIBUTE.getHolder(key).isEmpty())
            Registry.register(BuiltInRegistries.ATTRIBUTE, key.location(), new RangedAttribute("attribute.epicfight_poise.poise", 0.0, 0.0, 1024.0));
        return BuiltInRegistries.ATTRIBUTE.getHolder(key).get();
    }
}
