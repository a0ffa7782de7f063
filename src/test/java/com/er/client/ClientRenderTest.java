/*
 * Tests the mod's client rendering hooks: entity renderers, particle providers, emissive wrapping
 * of weapon models, and item model predicates. Renderers are measured by counting the vertices
 * written into a fresh buffer source, so a renderer that skips drawing yields zero. Particle
 * providers are checked by creating one particle for each registered option and ticking until all
 * have expired. Model wrapping is checked by posting ModifyBakingResult on the mod's own event bus
 * with hand-built quads and reading the lightmap word of their vertex data.
 */
package com.er.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.GameTest;
import com.er.entity.SlashProjectile;
import com.er.particle.BladeWakeOptions;
import com.er.particle.ERParticles;
import com.er.registry.EREntities;
import com.er.registry.ERItems;
import com.er.vfx.client.BeamRenderer;
import com.er.vfx.client.SpikeRenderer;
import com.er.vfx.client.SurgeRenderer;
import com.er.vfx.client.VfxRenderer;
import com.er.vfx.entity.SpikeEntity;
import com.er.vfx.entity.SurgeBody;
import com.er.vfx.entity.SurgeEntity;
import com.er.vfx.entity.SurgePalette;
import com.er.vfx.entity.SurgeShape;
import com.er.vfx.entity.VfxEntity;
import com.er.vfx.entity.VfxStyle;
import com.er.vfx.registry.VfxParticles;
import com.er.vfx.registry.WAEntities;
import com.er.weapon.ArtSlash;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.IQuadTransformer;

import org.junit.jupiter.api.Test;

import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

class ClientRenderTest extends GameTest {

    /**
     * This overload renders with a partial tick of 1.
     */
    @SuppressWarnings("unchecked")
    private static int drawn(EntityRenderer<?> renderer, Entity entity) {
        return drawn(renderer, entity, 1f);
    }

    /**
     * Renders the entity once with packed light 0xF000F0 into new buffers and sums the vertices
     * across every render type used. The unchecked cast is needed because the renderer map holds
     * wildcard types.
     */
    @SuppressWarnings("unchecked")
    private static int drawn(EntityRenderer<?> renderer, Entity entity, float partialTick) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        ((EntityRenderer<Entity>) renderer).render(entity, 0f, partialTick, new PoseStack(), buffers, 0xF000F0);
        return buffers.buffers().values().stream().mapToInt(b -> b.vertices().size()).sum();
    }

    /** Job 19: each mod entity type has its renderer; slash, VFX, surge and spike draw, and each skips what it must not draw. */
    @Test
    void entityRenderersDraw() {
        // Builds the full type-to-renderer map from the registered providers, so a missing
        // registration shows up as a null and fails the instance checks.
        Map<EntityType<?>, EntityRenderer<?>> renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context());
        assertInstanceOf(SlashProjectileRenderer.class, renderers.get(EREntities.SLASH.get()));
        assertInstanceOf(VfxRenderer.class, renderers.get(WAEntities.VFX.get()));
        assertInstanceOf(SpikeRenderer.class, renderers.get(WAEntities.SPIKE.get()));
        assertInstanceOf(BeamRenderer.class, renderers.get(WAEntities.BEAM.get()));
        assertInstanceOf(SurgeRenderer.class, renderers.get(WAEntities.SURGE.get()));

        ServerPlayer caster = player();
        Vec3 at = caster.position().add(0, 1, 0);
        // The throw must succeed so that a slash projectile exists near the caster to render. It
        // travels along positive X.
        assertTrue(ArtSlash.throwFor(caster, at, new Vec3(1, 0, 0), "fiery", Float.NaN, 4f, 1, 1, false, false));
        // Only a slash within 3 blocks of the caster's box is taken, and get(0) throws if none was
        // spawned.
        SlashProjectile slash = level().getEntitiesOfClass(SlashProjectile.class, caster.getBoundingBox().inflate(3)).get(0);
        assertTrue(drawn(renderers.get(EREntities.SLASH.get()), slash) > 0);
        // With zero motion the renderer has no direction to orient the arc, so it must write no
        // vertices.
        slash.setDeltaMovement(Vec3.ZERO);
        assertEquals(0, drawn(renderers.get(EREntities.SLASH.get()), slash), "no direction, no arc");

        // The builder gives a shockwave ring growing from radius 1 to radius 3 over 20 ticks.
        VfxEntity ring = VfxEntity.of(level(), at, VfxStyle.SHOCKWAVE).radius(1f, 3f).lifetime(20).color(0xFFAA00);
        assertTrue(drawn(renderers.get(WAEntities.VFX.get()), ring) > 0);

        SurgeEntity surge = SurgeEntity.of(level(), at, SurgeShape.CRESCENT, SurgePalette.FIRE).lifetime(20);
        // The surge draws nothing until a body is set, then draws once the burning body is given.
        assertEquals(0, drawn(renderers.get(WAEntities.SURGE.get()), surge), "a surge without a body");
        surge.body(SurgeBody.BURNING, 0xFF6600, 1f);
        assertTrue(drawn(renderers.get(WAEntities.SURGE.get()), surge) > 0);

        SpikeEntity spike = new SpikeEntity(level(), at.x, at.y, at.z, 1f, 0f, 0f, 0f, 0f, 4, 10, 6);
        // With partial tick 0 and no ticks run, the spike has not yet risen, so nothing is drawn.
        assertEquals(0, drawn(renderers.get(WAEntities.SPIKE.get()), spike, 0f), "still under ground");
        // Five ticks bring the spike fully up. Each block is 6 faces of 4 vertices, which is 24
        // vertices, and four stacked blocks make 96.
        for (int i = 0; i < 5; i++) spike.tick();
        assertEquals(4 * 24, drawn(renderers.get(WAEntities.SPIKE.get()), spike), "four stacked blocks");
    }

    /** Job 19: the mod's particle types have providers (status, slash, arc, bead, trail, wake) whose particles live out their life. */
    @Test
    void particleProvidersMakeParticlesThatLiveAndEnd() {
        // Ensures the client level exists, which the particle engine needs to create particles.
        localPlayer();
        List<ParticleOptions> all = new ArrayList<>();
        for (var holder : List.of(ERParticles.BLEEDING, ERParticles.FROSTBITE, ERParticles.POISON, ERParticles.DARK,
                ERParticles.EMBER, ERParticles.FRENZY, ERParticles.VELVET, ERParticles.SLASH_MAGIC_SPARK,
                ERParticles.SLASH_HOLY_SPARK, ERParticles.SLASH_MOON_SPARK, ERParticles.SLASH_BOLT_SPARK,
                ERParticles.ARC_FIRE, ERParticles.ARC_FROST, ERParticles.ARC_DARK, ERParticles.ARC_BLOOD,
                ERParticles.ARC_POISON, ERParticles.ARC_WIND)) all.add(holder.get());
        VfxParticles.BEADS.forEach(h -> all.add(h.get()));
        VfxParticles.TRAILS.forEach(h -> all.add(h.get()));
        // Each wake family has its own particle type, so its options are built per family id
        // through wake().
        ERParticles.WAKES.keySet().forEach(id -> all.add(wake(id)));
        List<Particle> made = new ArrayList<>();
        for (ParticleOptions options : all) {
            // A null result means no provider is registered for that type. The message names the
            // type that lacks one.
            Particle particle = Minecraft.getInstance().particleEngine.createParticle(options, spot(), 1, 0, 0, 0, 0);
            assertNotNull(particle, options.getType().toString());
            made.add(particle);
        }
        // Two hundred ticks must outlast every particle's lifetime. Afterwards the engine's live
        // list may hold none of them.
        game.tick(200);
        assertTrue(made.stream().noneMatch(Minecraft.getInstance().particleEngine.particles()::contains), "all ended");
    }

    @SuppressWarnings("unchecked")
    private static BladeWakeOptions wake(String family) {
        // Builds options of the family's own registered type. Only the type varies between
        // families; the other arguments are the same fixed values for each.
        return new BladeWakeOptions((ParticleType<BladeWakeOptions>) ERParticles.WAKES.get(family).get(), null, 0.1f, 8, 0, 0, 0, 0, 0);
    }

    /** Job 19: the weapons' baked models are wrapped so their _e and _flakes layers are full-bright and the rest untouched. */
    @Test
    void emissiveLayersOfWeaponModels() {
        ModelResourceLocation claymore = ModelResourceLocation.inventory(ERItems.CLAYMORE.getId());
        ModelResourceLocation iron = ModelResourceLocation.inventory(BuiltInRegistries.ITEM.getKey(Items.IRON_INGOT));
        // The claymore's inventory model must come back wrapped, while the vanilla iron ingot is
        // the control that stays unwrapped.
        assertInstanceOf(EmissiveModelWrapper.class, game.bakedModels().get(claymore));
        assertTrue(!(game.bakedModels().get(iron) instanceof EmissiveModelWrapper));

        // The quads differ only in their sprite name. The _e and _flakes names are the layers
        // meant to become full-bright.
        BakedQuad glow = quad("er_animations:item/claymore_e"), flakes = quad("er_animations:item/claymore_flakes"),
                plain = quad("er_animations:item/claymore");
        // The lambda model returns the same three quads for any state, side or random source.
        BakedModel baked = (state, side, random) -> List.of(glow, flakes, plain);
        Map<ModelResourceLocation, BakedModel> models = new HashMap<>(Map.of(claymore, baked, iron, baked));
        // The event is posted on the mod's own bus so that only its listeners run, the same as
        // during real model baking.
        ModContainer mod = game.mods().stream().filter(m -> m.getModId().equals("er_animations")).findFirst().orElseThrow();
        mod.getEventBus().post(new ModelEvent.ModifyBakingResult(models));
        // A model that is not the mod's keeps the very same instance.
        assertSame(baked, models.get(iron));
        List<BakedQuad> quads = models.get(claymore).getQuads(null, Direction.NORTH, null);
        // UV2 is the offset of the lightmap int within a vertex, and 0xF000F0 is full block and
        // sky light.
        assertEquals(0xF000F0, quads.get(0).getVertices()[IQuadTransformer.UV2]);
        // Checking the fourth vertex, at 3 × STRIDE, of the flakes quad shows that every vertex is
        // lit, not only the first.
        assertEquals(0xF000F0, quads.get(1).getVertices()[IQuadTransformer.UV2 + 3 * IQuadTransformer.STRIDE]);
        // A quad without an emissive suffix is passed through as the same object.
        assertSame(plain, quads.get(2));
        // The source quad still holds 0, so the wrapper lights a copy instead of editing the quad
        // it was given.
        assertEquals(0, glow.getVertices()[IQuadTransformer.UV2], "the baked quad itself is left alone");
    }

    private static BakedQuad quad(String sprite) {
        // The vertex data is four vertices of STRIDE ints, all zero. The quad uses tint −1, faces
        // north and is shaded, and the sprite carries the given name.
        return new BakedQuad(new int[4 * IQuadTransformer.STRIDE], -1, Direction.NORTH,
                new TextureAtlasSprite(new SpriteContents(ResourceLocation.parse(sprite)), 0f, 1f), true);
    }

    /** Job 19: the colossus stage reads on the main-hand blade while it charges; the Moonknight blade emerges stage by stage and restarts after a gap. */
    @Test
    void itemPredicatesFollowTheHolder() {
        ServerPlayer holder = player();
        ItemStack serpent = new ItemStack(ERItems.GREATSWORD_OF_SERPENT_HUNTING.get());
        // STAGE is the model property read on the serpent-hunting greatsword.
        ResourceLocation stage = ColossusModelProperty.STAGE;
        holder.setItemInHand(InteractionHand.MAIN_HAND, serpent);
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(holder, PlayerPatch.class);
        // The tick lets the patch register the new main-hand weapon before its innate skill is
        // fetched.
        game.tick();
        var innate = patch.getSkill(SkillSlots.WEAPON_INNATE);
        // With no entity, and while held but idle, the stage is 0.
        assertEquals(0f, ItemProperties.getProperty(serpent, stage).call(serpent, null, null, 0));
        assertEquals(0f, ItemProperties.getProperty(serpent, stage).call(serpent, null, holder, 0), "idle");
        try {
            assertTrue(innate.requestExecute(new CompoundTag()));
            // Six ticks into the charge, the stage must read 1.
            game.tick(6);
            assertEquals(1f, ItemProperties.getProperty(serpent, stage).call(serpent, null, holder, 0), "charging");
            // The copy is a different stack object that is otherwise equal. It must read 0, so the
            // property matches the exact stack held in the main hand.
            ItemStack other = serpent.copy();
            assertEquals(0f, ItemProperties.getProperty(other, stage).call(other, null, holder, 0), "not the main-hand stack");
        } finally {
            // Resetting the animator ends the charge so it does not carry into the rest of the
            // test.
            patch.getAnimator().getPlayerFor(null).reset();
        }

        ItemStack moon = new ItemStack(ERItems.MOONKNIGHT_SPECTRAL.get());
        var emerge = ItemProperties.getProperty(moon, MoonknightEmergeProperty.EMERGE);
        // Without an entity the emerge property reports the final stage, 1.
        assertEquals(1f, emerge.call(moon, null, null, 0), "no holder: the last stage");
        // The first query with a holder starts the sequence at 0, and the value reaches 1 two
        // ticks later.
        assertEquals(0f, emerge.call(moon, null, holder, 0));
        game.tick(2);
        assertEquals(1f, emerge.call(moon, null, holder, 0));
        game.tick(3);
        // After three more ticks with no query in between, the value drops back to 0. A gap
        // between queries starts the emergence over.
        assertEquals(0f, emerge.call(moon, null, holder, 0), "a gap restarts it");
    }
}
