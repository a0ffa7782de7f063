package com.er;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;

/**
 * For the optional-mods tests: what BKs Weapon Arts and Poise &amp; Stance register when they are installed.
 */
public final class OtherMods {

    /**
     * Holds only static lookups into the other mods' registrations, so it is never instantiated.
     */
    private OtherMods() {}

    private static ResourceLocation id(String ns, String path) {
        return ResourceLocation.fromNamespaceAndPath(ns, path);
    }

    /** BKs Weapon Arts' {@code bks_weapon_arts:<name>_essence}, as that mod registers it. */
    public static Item essence(String name) {
        // The id is built from the name, so essence("fire") looks up bks_weapon_arts:fire_essence.
        return BuiltInRegistries.ITEM.get(id("bks_weapon_arts", name + "_essence"));
    }

    /** BKs Weapon Arts' art element stamped on a weapon, as that mod registers it. */
    @SuppressWarnings("unchecked")
    public static DataComponentType<String> artElement() {
        // Erasure means the cast is not checked at run time, so a component registered with
        // another value type fails only when its value is read.
        return (DataComponentType<String>) BuiltInRegistries.DATA_COMPONENT_TYPE.get(id("bks_weapon_arts", "art_element"));
    }

    /** BKs Weapon Arts' art id stamped on a weapon (e.g. a stance art), as that mod registers it. */
    @SuppressWarnings("unchecked")
    public static DataComponentType<String> art() {
        return (DataComponentType<String>) BuiltInRegistries.DATA_COMPONENT_TYPE.get(id("bks_weapon_arts", "art"));
    }

    /** Poise &amp; Stance's poise attribute, as that mod registers it. */
    public static Holder<Attribute> poise() {
        // getHolder gives an empty Optional when Poise & Stance is absent, and get() then throws,
        // so call this only with that mod loaded.
        return BuiltInRegistries.ATTRIBUTE.getHolder(ResourceKey.create(Registries.ATTRIBUTE, id("epicfight_poise", "poise"))).get();
    }
}
