/*
 * Runs the compatibility checks that need the optional poise, weapon-art and equipment-display
 * mods loaded; the optional-mods tag lets a JUnit run include or exclude the class as a group. It
 * reads the multiplier maps and the SENT and CAST lists those mods' APIs expose, checks the poise
 * attribute a legendary weapon grants, and reuses CompatTest's JEI helpers for the elemental
 * rungs. The last test renders one frame of the equipment display's gear layer through
 * drawnOffHand and inspects what it recorded. Tests that change shared maps, streams or hands put
 * them back in finally blocks.
 */
package com.er.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.alfr3xd.enhancedequipmentdisplay.client.compat.epicfight.EpicFightHook;
import com.bk.arts.art.DefaultArts;
import com.bk.arts.vfx.flight.SkillFx;
import com.epicfightaddon.api.ExternalHitPoise;
import com.epicfightaddon.api.PoiseAttackMultipliers;
import com.epicfightaddon.api.StanceAttackMultipliers;
import com.er.GameTest;
import com.er.OtherMods;
import com.er.combat.PoiseStanceIntegration;
import com.er.entity.SlashProjectile;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.registry.ERItems;
import com.er.weapon.ArtSlash;
import com.er.weapon.WeaponProperty;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

@Tag("optional-mods")
class CompatWithModsTest extends GameTest {

    /** Job 20 with Poise & Stance: per-attack multipliers registered at setup, charge tiers, effect hits scaled by the weapon. */
    @Test
    void poiseAndStance() {
        // Values registered at setup: the jump gets 1.5 for both poise and stance, AUTO2 only a
        // poise entry of 0.72 with no stance entry, and PS_AUTO4 1.68 poise and 1.4 stance.
        assertTrue(PoiseStanceIntegration.isLoaded());
        assertEquals(1.5, PoiseAttackMultipliers.MULTIPLIERS.get(GreatswordAnimations.JUMP.registryName()));
        assertEquals(1.5, StanceAttackMultipliers.MULTIPLIERS.get(GreatswordAnimations.JUMP.registryName()));
        assertEquals(0.72, PoiseAttackMultipliers.MULTIPLIERS.get(GreatswordAnimations.AUTO2.registryName()));
        assertNull(StanceAttackMultipliers.MULTIPLIERS.get(GreatswordAnimations.AUTO2.registryName()));
        assertEquals(1.68, PoiseAttackMultipliers.MULTIPLIERS.get(KatanaAnimations.PS_AUTO4.registryName()));
        assertEquals(1.4, StanceAttackMultipliers.MULTIPLIERS.get(KatanaAnimations.PS_AUTO4.registryName()));

        ResourceLocation heavy = GreatswordAnimations.HEAVY_ATTACK.registryName();
        // The charged heavy entry is rewritten by each call: a charge of 16 gives poise 3.6, 8
        // gives stance 1.8 (half the charge, half the multiplier), and 7 drops to the neutral 1.0.
        // The finally removes the heavy entries so the maps are left as setup made them.
        try {
            PoiseStanceIntegration.registerChargedHeavyMultiplier(GreatswordAnimations.HEAVY_ATTACK, 16);
            assertEquals(3.6, PoiseAttackMultipliers.MULTIPLIERS.get(heavy));
            PoiseStanceIntegration.registerChargedHeavyMultiplier(GreatswordAnimations.HEAVY_ATTACK, 8);
            assertEquals(1.8, StanceAttackMultipliers.MULTIPLIERS.get(heavy));
            PoiseStanceIntegration.registerChargedHeavyMultiplier(GreatswordAnimations.HEAVY_ATTACK, 7);
            assertEquals(1.0, PoiseAttackMultipliers.MULTIPLIERS.get(heavy));
        } finally {
            PoiseAttackMultipliers.MULTIPLIERS.remove(heavy);
            StanceAttackMultipliers.MULTIPLIERS.remove(heavy);
        }

        // effect hits carry damage / weapon damage (claymore: 10), held between 0.75 and 2
        ServerPlayer caster = player(), target = player();
        // The claymore in the main hand supplies the weapon damage of 10 that effect-hit damage is
        // divided by.
        caster.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ERItems.CLAYMORE.get()));
        // Traced: 15/10 gives 1.5, 3/10 gives 0.3 raised to 0.75, 50/10 gives 5 lowered to 2.0,
        // and a damage of 0 sends no hit at all, so the fourth entry is the externalHit with its
        // own 0.5 poise and 0.7 stance.
        int before = ExternalHitPoise.SENT.size();
        PoiseStanceIntegration.effectHit(target, caster, 15f);
        PoiseStanceIntegration.effectHit(target, caster, 3f);
        PoiseStanceIntegration.effectHit(target, caster, 50f);
        PoiseStanceIntegration.effectHit(target, caster, 0f);
        PoiseStanceIntegration.externalHit(target, caster, 0.5, 0.7);
        // subList is a view over only the hits added since before, so hits from earlier tests are
        // not counted.
        List<ExternalHitPoise.Hit> sent = ExternalHitPoise.SENT.subList(before, ExternalHitPoise.SENT.size());
        assertEquals(List.of(1.5, 0.75, 2.0, 0.5), sent.stream().map(ExternalHitPoise.Hit::poiseMultiplier).toList());
        assertEquals(0.7, sent.get(3).stanceMultiplier());
        assertSame(target, sent.get(0).target());
        assertSame(caster, sent.get(0).attacker());
    }

    /** Job 3 with Poise & Stance: a legendary's power adds its poise bonus to the wielder (Colossus: 4). */
    @Test
    void legendaryPoise() {
        // The attribute is read straight after each setItemInHand, so the bonus follows the held
        // item: 4 for the serpent-hunting greatsword, and back to 0 once the dark moon greatsword
        // replaces it.
        var poise = OtherMods.poise();
        ServerPlayer p = player();
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ERItems.GREATSWORD_OF_SERPENT_HUNTING.get()));
        assertEquals(4.0, p.getAttributeValue(poise), 1e-6);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ERItems.DARK_MOON_GREATSWORD.get()));
        assertEquals(0.0, p.getAttributeValue(poise), 1e-6);
    }

    /** Job 20 with BKs Weapon Arts: spear and crescent throws go to its flights in its school, no slash of this mod's own. */
    @Test
    void artsBridgesThrowTheirFlights() {
        ServerPlayer caster = player();
        Vec3 from = caster.getEyePosition(), ahead = new Vec3(0, 0, 1);
        // Four throws, three flights: moon becomes a spear_big flight in frost, storm an arc in
        // lightning, an unknown name falls back to an arc in wind, and a zero direction makes
        // throwFor return false without casting.
        int before = SkillFx.CAST.size();
        assertTrue(ArtSlash.throwFor(caster, from, ahead, "moon", Float.NaN, 9f, 1, 1, true, true));
        assertTrue(ArtSlash.throwFor(caster, from, ahead, "storm", 20f, 0.1f, 1, 1, false, false));
        assertTrue(ArtSlash.throwFor(caster, from, ahead, "nonsense", 20f, 3f, 1, 1, false, false));
        assertFalse(ArtSlash.throwFor(caster, from, Vec3.ZERO, "fire", 0f, 3f, 1, 1, false, true));
        List<SkillFx.Flight> cast = SkillFx.CAST.subList(before, SkillFx.CAST.size());
        assertEquals(List.of("spear_big", "arc", "arc"), cast.stream().map(SkillFx.Flight::kind).toList());
        assertEquals(List.of("frost", "lightning", "wind"), cast.stream().map(SkillFx.Flight::school).toList());
        // The storm throw, passed 20f and 0.1f, reaches its flight with a damage of 0.5, so the
        // flight's damage is neither raw argument.
        assertEquals(0.5f, cast.get(1).damage());
        assertSame(caster, cast.get(0).caster());
        // No SlashProjectile appears, because with the weapon-art mod present the throws go to its
        // flights instead.
        assertTrue(level().getEntitiesOfClass(SlashProjectile.class, caster.getBoundingBox().inflate(4)).isEmpty());
    }

    /** Job 20 with BKs Weapon Arts: the default-art bridge reaches its lookup and reports on every weapon. */
    @Test
    void defaultArtsBridgeReports() {
        // One default art is registered for the flamberge before the bridge runs, so exactly one
        // weapon has an answer.
        DefaultArts.register(ERItems.FLAMBERGE.get(), "bks_weapon_arts:flame_sweep");
        // System.err is swapped for a buffer only while the bridge registers, and restored in
        // finally so a failure does not leave later output captured.
        java.io.PrintStream err = System.err;
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        System.setErr(new java.io.PrintStream(log, true));
        try {
            BksDefaultArts.register();
        } finally {
            System.setErr(err);
        }
        // The (?s) flag lets . cross line breaks, so the summary line may sit anywhere in the
        // captured log; the whole log is also the failure message.
        assertTrue(log.toString().matches("(?s).*default arts answer for 1 of " + ERItems.ALL_WEAPONS.size() + " weapons.*"), log.toString());
    }

    /** Job 20 with BKs Weapon Arts: JEI shows the elemental rungs, from the Simple rung with the essence. */
    @Test
    void jeiShowsElementalRungs() {
        // The fire essence item comes from the weapon-art mod through OtherMods.
        Item fire = OtherMods.essence("fire");
        var jei = CompatTest.jeiSmithing();
        Item claymore = ERItems.CLAYMORE.get();
        var recipe = jei.get(CompatTest.jeiId("claymore_fiery"));
        // The fiery rung starts from the Simple skin; the Refined skin with the same essence is
        // rejected.
        assertSame(ERItems.findSkin(claymore, WeaponProperty.FIERY),
                CompatTest.shown(recipe, new ItemStack(ERItems.findSkin(claymore, WeaponProperty.SIMPLE)), fire).getItem());
        assertNull(CompatTest.shown(recipe, new ItemStack(ERItems.findSkin(claymore, WeaponProperty.REFINED)), fire));
    }

    /** Job 21 with Enhanced Equipment Display: both adapters are woven, and its gear layer draws the off hand this mod decides:
     *  a conjured blade in place of the off-hand item, a Powerstance blade in hand (and hidden from the holster), a shield on the back. */
    @Test
    void equipmentDisplayDrawsTheOffHandTheModDecides() {
        // Reflection over the declared methods of the hook and its inner layer collects the mixin
        // class named on each @MixinMerged annotation; the set must be exactly the two adapters,
        // showing both were applied to those targets.
        assertEquals(Set.of("com.er.mixin.compat.EquipmentDisplayHolsterMixin", "com.er.mixin.compat.EquipmentDisplayGearLayerMixin"),
                Stream.of(EpicFightHook.class, EpicFightHook.GearInHandLayer.class).flatMap(c -> Arrays.stream(c.getDeclaredMethods()))
                        .map(m -> m.getAnnotation(MixinMerged.class)).filter(Objects::nonNull).map(MixinMerged::mixin).collect(Collectors.toSet()));
        // localPlayer() runs before the client player and the cached local patch are read, and
        // both are then used for every case below.
        localPlayer();
        LocalPlayer client = Minecraft.getInstance().player;
        LocalPlayerPatch patch = EpicFightCapabilities.getCachedLocalPlayerPatch();
        ItemStack blade = new ItemStack(ERItems.UCHIGATANA.get());
        // The provider offers the uchigatana only for this patch and only while the off hand holds
        // flint, so it does nothing once the hands are cleared.
        ConjuredBlades.registerOffhand(p -> p == patch && client.getOffhandItem().getItem() == Items.FLINT ? blade : ItemStack.EMPTY);
        client.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ERItems.CLAYMORE.get()));
        try {
            // Cases traced: flint in the off hand is drawn as the conjured blade in the hand slot;
            // a second claymore is drawn in hand and hidesOffHand keeps it out of the holster; a
            // shield is drawn on the back.
            assertEquals(List.of(Map.entry("hand", blade)), drawnOffHand(client, patch, new ItemStack(Items.FLINT)));
            ItemStack pair = new ItemStack(ERItems.CLAYMORE.get());
            assertEquals(List.of(Map.entry("hand", pair)), drawnOffHand(client, patch, pair));
            assertTrue(EpicFightHook.hidesOffHand(client));
            ItemStack shield = new ItemStack(Items.SHIELD);
            assertEquals(List.of(Map.entry("back", shield)), drawnOffHand(client, patch, shield));
        } finally {
            // Both hands are emptied whatever the outcome, so the items set here do not remain on
            // the client player.
            client.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            client.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        }
    }

    /** What one frame of Enhanced Equipment Display's gear layer draws with {@code off} in the player's off hand. */
    private static List<Map.Entry<String, ItemStack>> drawnOffHand(LocalPlayer client, LocalPlayerPatch patch, ItemStack off) {
        // The off-hand item is set before the layer is built, so the frame sees it.
        client.setItemInHand(InteractionHand.OFF_HAND, off);
        // A new layer per call keeps its drawn list to this single frame.
        EpicFightHook.GearInHandLayer layer = new EpicFightHook.GearInHandLayer();
        // Only the patch, player and a fresh PoseStack are real; the other arguments are null or
        // zero, and the result is read from the layer's drawn list.
        layer.renderLayer(patch, client, null, new PoseStack(), null, 0, null, 0F, 0F, 0F, 0F);
        return layer.drawn;
    }
}
