// Stand-in for Epic Fight's ControlEngine: Epic Fight's input buffer: a key pressed too early is kept a few ticks.
package yesman.epicfight.client.events.engine;

import net.minecraft.client.KeyMapping;
import net.minecraft.nbt.CompoundTag;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

public class ControlEngine {
    private KeyMapping reservedKey;
    private int reserveCounter;
    private SkillSlot reservedOrHoldingSkillSlot;
    private boolean attackLightPressToggle;
    private LocalPlayerPatch playerpatch;

    /** Keeps a press of the slot's key for 8 ticks. */
    public void reserveKey(SkillSlot slot, KeyMapping keyMapping) {
        reservedKey = keyMapping;
        reservedOrHoldingSkillSlot = slot;
        reserveCounter = 8;
    }

    /** One tick of the buffer: the reservation runs down; a light attack press asks for a basic attack. */
    public void handleEpicFightKeyMappings() {
        playerpatch = EpicFightCapabilities.getCachedLocalPlayerPatch();
        if (reserveCounter > 0) reserveCounter--;
        if (attackLightPressToggle && playerpatch != null) {
            attackLightPressToggle = false;
            playerpatch.getSkill(SkillSlots.COMBO_ATTACKS).requestExecute(new CompoundTag());
        }
    }
}
