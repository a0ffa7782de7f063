/*
 * Checks the Colossus stage for blades that grow. ColossusStage.of is read after a heavy attack,
 * during a held charge and through the slayer strike. Plain claymores must stay at stage 0
 * throughout. The tests also check the stage's other effects: halo or core VFX near the holder,
 * longer reach against a player 4.5 blocks away, and the ColossusModelProperty.STAGE item
 * predicate.
 */
package com.er.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.GameTest;
import com.er.client.ColossusModelProperty;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.ThrustAnimations;
import com.er.gameasset.WeaponArtAnimations;
import com.er.registry.ERItems;
import com.er.vfx.entity.VfxEntity;
import com.er.vfx.entity.VfxStyle;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class ColossusTest extends GameTest {

    private static ServerPlayer holding(Item item) {
        ServerPlayer p = player();
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        return p;
    }

    /**
     * Places a fresh player dz blocks along +z from the anchor.
     */
    private static ServerPlayer near(Entity anchor, double dz) {
        ServerPlayer p = player();
        p.setPos(anchor.getX(), anchor.getY(), anchor.getZ() + dz);
        return p;
    }

    private static void play(LivingEntity e, AssetAccessor<? extends StaticAnimation> clip) {
        EpicFightCapabilities.getEntityPatch(e, LivingEntityPatch.class).getAnimator().playAnimation(clip, 0f);
    }

    private static float predicate(LivingEntity holder, ItemStack stack) {
        // Reads the model predicate as the renderer would, with the holder given and no level.
        return ItemProperties.getProperty(stack, ColossusModelProperty.STAGE).call(stack, null, holder, 0);
    }

    private static long styled(Entity holder, VfxStyle style) {
        // Counts VfxEntities of one style within 6 blocks of the holder's box.
        return level().getEntitiesOfClass(VfxEntity.class, holder.getBoundingBox().inflate(6), v -> v.getStyle() == style).size();
    }

    /** Job 15: the stage comes from the strike or the held charge, lengthens the blade's reach, storms as it climbs and drives the model predicate. */
    @Test
    void bladesGrowReachStormAndShow() {
        ServerPlayer serpent = holding(ERItems.GREATSWORD_OF_SERPENT_HUNTING.get());
        ServerPlayer plain = holding(ERItems.CLAYMORE.get());
        ServerPlayer farFromSerpent = near(serpent, 4.5), farFromPlain = near(plain, 4.5);
        assertEquals(0f, predicate(serpent, serpent.getMainHandItem()));
        play(serpent, GreatswordAnimations.HEAVY_ATTACK);
        play(plain, GreatswordAnimations.HEAVY_ATTACK);
        assertEquals(3, ColossusStage.of(serpent));
        assertEquals(0, ColossusStage.of(plain));
        // Stage 3 is clamped to 1.0 in the predicate. An identical stack not held by the holder
        // reads 0.
        assertEquals(1f, predicate(serpent, serpent.getMainHandItem()), "the clamped predicate reads grown");
        assertEquals(0f, predicate(serpent, new ItemStack(ERItems.GREATSWORD_OF_SERPENT_HUNTING.get())), "not in hand");
        game.tick();
        // One tick after reaching stage 3, two halo entities appear.
        assertEquals(2, styled(serpent, VfxStyle.HALO), "the top tier's crossed halos");
        assertEquals(0, styled(plain, VfxStyle.HALO));
        game.tick(40);
        // Forty ticks on, the grown blade has hurt a player 4.5 blocks away. The claymore's has
        // not.
        assertTrue(farFromSerpent.getHealth() < 20f, "the grown blade reaches 4.5 blocks");
        assertEquals(20f, farFromPlain.getHealth());

        // A glintstone katana climbs its rungs while the charge is held, at 4 and 16 ticks
        ServerPlayer glint = holding(ERItems.findSkin(ERItems.UCHIGATANA.get(), WeaponProperty.GLINTSTONE));
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(glint, ServerPlayerPatch.class);
        game.tick();   // standing on the ground, the katana's thrust in the innate slot
        SkillContainer innate = patch.getSkill(SkillSlots.WEAPON_INNATE);
        // Execution is requested with an empty tag; the stage is then read each tick while the
        // charge is held.
        assertTrue(innate.requestExecute(new CompoundTag()));
        game.tick(3);
        // The first rung is reached on the 4th held tick, not the 3rd, and charge pulses show as
        // core entities.
        assertEquals(0, ColossusStage.of(glint));
        game.tick();
        assertEquals(1, ColossusStage.of(glint));
        assertTrue(styled(glint, VfxStyle.CORE) > 0, "charge beats pulse at the blade");
        game.tick(12);
        // Twelve more ticks reach the 16-tick rung, stage 2.
        assertEquals(2, ColossusStage.of(glint));
        innate.requestRelease();
        assertTrue(patch.getAnimator().getPlayer(ThrustAnimations.KATANA).isPresent());
        // Releasing plays the katana thrust and keeps the rung reached while charging.
        assertEquals(2, ColossusStage.of(glint), "the released thrust strikes at the charged rung");
    }

    /** Rule: the Colossus Slayer strike climbs with its progress toward contact; ungrown blades keep stage 0 whatever they play. */
    @Test
    void slayerStrikeClimbsTowardContact() {
        ServerPlayer serpent = holding(ERItems.GREATSWORD_OF_SERPENT_HUNTING.get());
        ServerPlayer plain = holding(ERItems.CLAYMORE.get());
        play(serpent, WeaponArtAnimations.COLOSSUS_SLAYER_STRIKE);
        play(plain, WeaponArtAnimations.COLOSSUS_SLAYER_STRIKE);
        assertEquals(0, ColossusStage.of(serpent));
        int last = 0;
        for (int i = 0; i < 20; i++) {
            game.tick();
            int stage = ColossusStage.of(serpent);
            // Over 20 ticks the stage never drops and must end at 3, while the claymore stays at
            // 0.
            assertTrue(stage >= last);
            last = stage;
        }
        assertEquals(3, last);
        assertEquals(0, ColossusStage.of(plain));
    }
}
