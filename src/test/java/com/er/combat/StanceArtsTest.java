package com.er.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.er.GameTest;
import com.er.OtherMods;
import com.er.gameasset.WeaponArtAnimations;
import com.er.registry.ERItems;
import com.er.vfx.entity.SurgeEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * This is tagged because it needs the art component from another mod.
 */
@Tag("optional-mods")
class StanceArtsTest extends GameTest {

    /** A player holding {@code item} stamped by BKs Weapon Arts with {@code art} (none when null). */
    private static ServerPlayer wielding(Item item, String art) {
        ServerPlayer p = player();
        ItemStack stack = new ItemStack(item);
        // The art is stamped as a data component on the stack.
        if (art != null) stack.set(OtherMods.art(), art);
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return p;
    }

    private static int surges(ServerPlayer p, double within) {
        // Only surges within the given radius of this player are counted, so casts by other test
        // players farther off do not count.
        return level().getEntitiesOfClass(SurgeEntity.class, p.getBoundingBox().inflate(within), e -> true).size();
    }

    /** Plays the stance clip and returns the clip fraction at which its art was cast, or -1 if it never was. */
    private static float firedAt(ServerPlayer p, AssetAccessor<? extends StaticAnimation> clip) {
        Animator animator = EpicFightCapabilities.getEntityPatch(p, LivingEntityPatch.class).getAnimator();
        animator.playAnimation(clip, 0f);
        float total = clip.get().getTotalTime();
        while (animator.getPlayer(clip).isPresent()) {
            // The fraction is taken before the tick, so the result is where the clip stood on the
            // tick the surge appeared.
            float now = animator.getPlayer(clip).get().getElapsedTime() / total;
            game.tick();
            // The loop ends when the clip stops playing, which gives -1 if nothing was cast.
            if (surges(p, 4) > 0) return now;
        }
        return -1f;
    }

    /** Job 14: a stance clip casts its art once its fraction reaches the fire mark, under its stance only. */
    @Test
    void stanceClipsCastTheirArtAtTheFireMark() {
        ServerPlayer moon = wielding(ERItems.CLAYMORE.get(), "bks_weapon_arts:stance_moonlight");
        ServerPlayer victim = player();
        // The victim stands 4 blocks ahead, in the wave's path.
        victim.setPos(moon.getX(), moon.getY(), moon.getZ() + 4);
        float moonAt = firedAt(moon, WeaponArtAnimations.GS_STANCE_ATTACK1);
        // The window is one tenth of the clip wide, so a one-tick step still lands inside it.
        assertTrue(moonAt >= 0.55f && moonAt < 0.65f, "fired at " + moonAt);
        // The extra ticks give the wave time to travel to the victim.
        game.tick(10);
        assertTrue(victim.getHealth() < 20f, "the moonveil wave strikes ahead");

        ServerPlayer katana = wielding(ERItems.UCHIGATANA.get(), "katana_stance_magic");
        float katanaAt = firedAt(katana, WeaponArtAnimations.KATANA_STANCE_ATTACK1);
        assertTrue(katanaAt >= 0.15f && katanaAt < 0.25f, "fired at " + katanaAt);
        game.tick(3);
        // A wide radius still finds one surge, so the art is cast once per play.
        assertEquals(1, surges(katana, 16), "once per play");

        // The stance combo is the one clip three times: a swing chained on with no idle tick between casts again
        ServerPlayer chained = wielding(ERItems.UCHIGATANA.get(), "katana_stance_magic");
        Animator animator = EpicFightCapabilities.getEntityPatch(chained, LivingEntityPatch.class).getAnimator();
        firedAt(chained, WeaponArtAnimations.KATANA_STANCE_ATTACK1);
        // The clip is replayed at once, with no idle tick between the two plays.
        animator.playAnimation(WeaponArtAnimations.KATANA_STANCE_ATTACK1, 0f);
        game.tick(4);
        assertEquals(2, surges(chained, 16), "once per chained play");

        ServerPlayer bare = wielding(ERItems.CLAYMORE.get(), null);
        ServerPlayer wrongStance = wielding(ERItems.CLAYMORE.get(), "katana_stance_magic");
        // With no art stamped, nothing is cast.
        assertEquals(-1f, firedAt(bare, WeaponArtAnimations.GS_STANCE_ATTACK2));
        // The katana art on a Claymore's stance clip casts nothing.
        assertEquals(-1f, firedAt(wrongStance, WeaponArtAnimations.GS_STANCE_ATTACK1));
    }
}
