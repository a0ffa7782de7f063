/*
 * Checks the mod's compatibility code in a game where the optional combat mods are absent: the
 * smithing rungs JEI lists, the poise bridges staying silent while this mod spawns its own slash
 * projectiles, and the conjured-blade provider registries. The static helpers jeiSmithing, shown
 * and jeiId are reused by CompatWithModsTest, so the JEI lookups and matching there follow the
 * same rules. Each test works on the shared game from GameTest through game, level() and player().
 */
package com.er.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.stream.Collectors;

import com.er.GameTest;
import com.er.combat.PoiseStanceIntegration;
import com.er.entity.SlashProjectile;
import com.er.gameasset.GreatswordAnimations;
import com.er.registry.ERItems;
import com.er.weapon.ArtSlash;
import com.er.weapon.ColossalGreatsword;
import com.er.weapon.ColossusStage;
import com.er.weapon.MaterialProgression;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;
import com.epicfightaddon.api.ExternalHitPoise;
import com.epicfightaddon.api.PoiseAttackMultipliers;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import mezz.jei.api.constants.RecipeTypes;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class CompatTest extends GameTest {

    /** JEI's smithing recipes, as the plugins gave them to JEI when the client started, by id. */
    static Map<ResourceLocation, SmithingRecipe> jeiSmithing() {
        // Collectors.toMap throws IllegalStateException if two recipes share an id, so a duplicate
        // JEI registration fails whichever test calls this rather than silently keeping one.
        return game.jeiRecipes().getRecipes(RecipeTypes.SMITHING).stream()
                .collect(Collectors.toMap(RecipeHolder::id, RecipeHolder::value));
    }

    /** What the JEI recipe turns {@code base} + {@code addition} into, or null when it does not match. */
    static ItemStack shown(SmithingRecipe recipe, ItemStack base, Item addition) {
        // The template slot is left empty, so any recipe checked here must match with only base
        // and addition filled; the addition is always a stack of one.
        SmithingRecipeInput in = new SmithingRecipeInput(ItemStack.EMPTY, base, new ItemStack(addition));
        // assemble runs only after matches succeeds, so a null return means the base or addition
        // was rejected, which lets tests assert a missing rung with assertNull.
        return recipe.matches(in, level()) ? recipe.assemble(in, level().registryAccess()) : null;
    }

    static ResourceLocation jeiId(String path) {
        // Every reforge entry lives under er_animations:jei/reforge/, so jeiId("claymore_sharp")
        // gives er_animations:jei/reforge/claymore_sharp.
        return ResourceLocation.fromNamespaceAndPath("er_animations", "jei/reforge/" + path);
    }

    /** Job 20 (and 11): JEI shows each reforgeable base's rungs, each from the rung before, skins and legendaries have none. */
    @Test
    void jeiShowsTheRungs() {
        Map<ResourceLocation, SmithingRecipe> jei = jeiSmithing();
        Item claymore = ERItems.CLAYMORE.get();
        ItemStack sharpSkin = new ItemStack(ERItems.findSkin(claymore, WeaponProperty.SHARP));
        // The sharp rung starts from the plain claymore with flint; its output item is compared by
        // identity with the registered sharp skin.
        assertSame(sharpSkin.getItem(), shown(jei.get(jeiId("claymore_sharp")), new ItemStack(claymore), Items.FLINT).getItem());
        assertSame(ERItems.findSkin(claymore, WeaponProperty.REFINED),
                shown(jei.get(jeiId("claymore_refined")), sharpSkin, Items.DIAMOND).getItem());
        // The refined recipe rejects the plain claymore: it only accepts the sharp skin, the rung
        // directly before it.
        assertNull(shown(jei.get(jeiId("claymore_refined")), new ItemStack(claymore), Items.DIAMOND));
        // Likewise the simple recipe does not accept the sharp skin, so a skin cannot be fed into
        // an unrelated rung.
        assertNull(shown(jei.get(jeiId("claymore_simple")), sharpSkin, Items.NETHERITE_INGOT));

        // a base without ladder skins shows itself with the property and tier stamped
        ItemStack colossal = jei.get(jeiId("colossal_greatsword_refined")).getResultItem(level().registryAccess());
        // getResultItem gives the listed output without matching; with no skin items for the
        // colossal greatsword, the output keeps the base item and carries the property and tier 2
        // on the stack itself.
        assertSame(ERItems.COLOSSAL_GREATSWORD.get(), colossal.getItem());
        assertEquals(WeaponProperty.REFINED, WeaponProperties.get(colossal));
        assertEquals(2, MaterialProgression.tier(colossal));

        // Ids that must not exist: the dark moon greatsword has no rungs, no further chain is
        // built from a skin's own name, and the claymore has no raw rung.
        assertFalse(jei.containsKey(jeiId("dark_moon_greatsword_sharp")));
        assertFalse(jei.containsKey(jeiId("claymore_sharp_refined")));
        assertFalse(jei.containsKey(jeiId("claymore_raw")));
    }

    /** Job 20, absent path: the Poise gate stays closed and the BKs bridges leave the throw to this mod's own slash. */
    @Test
    void bridgesStandDownWithoutTheMods() {
        // With the poise mod absent, the gate reports closed and no multiplier was registered for
        // the jump clip at setup.
        assertFalse(PoiseStanceIntegration.isLoaded());
        assertFalse(PoiseAttackMultipliers.MULTIPLIERS.containsKey(GreatswordAnimations.JUMP.registryName()));
        ServerPlayer caster = player(), target = player();
        // The size of the API's SENT list is taken before the calls; an unchanged size afterwards
        // shows that neither externalHit nor effectHit sent anything.
        int sent = ExternalHitPoise.SENT.size();
        PoiseStanceIntegration.externalHit(target, caster, 1.0, 1.0);
        PoiseStanceIntegration.effectHit(target, caster, 6f);
        assertEquals(sent, ExternalHitPoise.SENT.size());

        Vec3 from = caster.getEyePosition();
        // Both throws return true, including the one given Float.NaN, and each leaves one
        // SlashProjectile; the search box is the caster's bounds grown by 4 in every direction, so
        // exactly two must land there.
        assertTrue(ArtSlash.throwFor(caster, from, new Vec3(0, 0, 1), "frost", Float.NaN, 6f, 1, 1, false, true));
        assertTrue(ArtSlash.throwFor(caster, from, new Vec3(0, 0, 1), "fire", 30f, 6f, 1, 1, true, false));
        assertEquals(2, level().getEntitiesOfClass(SlashProjectile.class, caster.getBoundingBox().inflate(4)).size());
    }

    /** Job 20: conjured-blade providers answer in order for their own tools; a failing wake provider is skipped. */
    @Test
    void conjuredBladeProviders() {
        ServerPlayer wielder = player(), other = player();
        // The providers go into static registries with no removal here, so each compares with ==
        // against this test's own stacks and answers null or EMPTY for anything else, keeping them
        // from changing other tests. notMine is an equal but distinct stack and must miss every
        // provider.
        ItemStack blade = new ItemStack(ERItems.KATANA_SHEATH.get());
        ItemStack notMine = new ItemStack(ERItems.KATANA_SHEATH.get());
        ColossalGreatsword.Reach reach = new ColossalGreatsword.Reach("test", -0.2, -3.0);
        // This first wake provider throws for the blade; wakeOf must skip it and move on to the
        // next provider.
        ConjuredBlades.registerWake(s -> { if (s == blade) throw new IllegalStateException("broken provider"); return null; });
        // Of the two providers that answer, the one registered earlier wins, so the result is
        // glint and not fire.
        ConjuredBlades.registerWake(s -> s == blade ? "glint" : null);
        ConjuredBlades.registerWake(s -> s == blade ? "fire" : null);
        ConjuredBlades.registerGrowth(s -> s == blade ? ColossusStage.Growth.SERPENT : null);
        ConjuredBlades.registerReach(s -> s == blade ? reach : null);
        ConjuredBlades.registerOffhand(patch -> patch.getOriginal() == wielder ? blade : ItemStack.EMPTY);
        // The hit pricer is a predicate on the player, checked by pricesHits below.
        ConjuredBlades.registerHitPricer(p -> p == wielder);
        // Only isHost is exercised; sneakAttack returns null and is not called by this test.
        ConjuredBlades.registerHost(new ConjuredBlades.Host() {
            @Override public boolean isHost(ItemStack main) { return main == blade; }
            @Override public yesman.epicfight.api.animation.AnimationManager.AnimationAccessor<? extends yesman.epicfight.api.animation.types.AttackAnimation> sneakAttack(
                    net.minecraft.world.entity.player.Player player, ItemStack main) { return null; }
        });

        assertEquals("glint", ConjuredBlades.wakeOf(blade));
        assertNull(ConjuredBlades.wakeOf(notMine));
        // growthOf resolves through the growth providers and falls back to Growth.NONE when none
        // answers, unlike wakeOf, which returns null.
        assertSame(ColossusStage.Growth.SERPENT, ColossusStage.growthOf(blade));
        assertSame(ColossusStage.Growth.NONE, ColossusStage.growthOf(notMine));
        assertSame(reach, ConjuredBlades.reachOf(blade));
        // offhand receives the Epic Fight patch, and the provider matches on the patch's original
        // entity, so the other player's patch gets an empty stack.
        assertSame(blade, ConjuredBlades.offhand(EpicFightCapabilities.getEntityPatch(wielder, LivingEntityPatch.class)));
        assertTrue(ConjuredBlades.offhand(EpicFightCapabilities.getEntityPatch(other, LivingEntityPatch.class)).isEmpty());
        assertTrue(ConjuredBlades.pricesHits(wielder));
        assertFalse(ConjuredBlades.pricesHits(other));
        assertTrue(ConjuredBlades.isHost(blade));
        assertFalse(ConjuredBlades.isHost(notMine));
        // An empty stack also yields no wake; the throwing provider is still asked about it but
        // only throws for the blade.
        assertNull(ConjuredBlades.wakeOf(ItemStack.EMPTY));
    }
}
