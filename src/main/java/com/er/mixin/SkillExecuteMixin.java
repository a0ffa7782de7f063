/*
 * Runs at the head of every server-side skill execution, before the skill's own logic, and clears
 * the executing player's heavy chain, keyed by that player's UUID.
 */
package com.er.mixin;

import com.er.combat.HeavyChainTracker;
import com.er.skill.GreatswordHeavySkill;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Resets the player's heavy-attack chain in {@link HeavyChainTracker} whenever any skill
 * other than {@link GreatswordHeavySkill} executes on the server.
 */
@Mixin(Skill.class)
public class SkillExecuteMixin {
    @Inject(method = "executeOnServer", at = @At("HEAD"), remap = false)
    private void er_animations$resetHeavyChainOnAnyskill(SkillContainer container, CompoundTag args, CallbackInfo ci) {
        // The cast through Object lets instanceof test the real skill instance; greatsword heavy
        // skills leave the chain untouched.
        if ((Object) this instanceof GreatswordHeavySkill) return;
        ServerPlayerPatch executor = container.getServerExecutor();
        // Without a server executor there is no player whose chain could be reset, and getOriginal
        // would be called on null.
        if (executor == null) return;
        HeavyChainTracker.reset(executor.getOriginal().getUUID());
    }
}
