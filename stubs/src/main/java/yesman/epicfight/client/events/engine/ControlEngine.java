// Stand-in for Epic Fight's ControlEngine: Epic Fight's keys each client tick, with its input buffer: a key pressed too early is kept a few ticks.
package yesman.epicfight.client.events.engine;

import net.minecraft.client.KeyMapping;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import yesman.epicfight.client.input.EpicFightKeyMappings;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

public class ControlEngine {
    private KeyMapping reservedKey;
    private int reserveCounter;
    private SkillSlot reservedOrHoldingSkillSlot;
    private boolean attackLightPressToggle;
    private LocalPlayerPatch playerpatch;

    /** Runs the keys on each client tick, as Epic Fight does once the client starts. */
    public void registerEvents(IEventBus bus) {
        bus.addListener((ClientTickEvent.Post event) -> handleEpicFightKeyMappings());
    }

    /** Keeps a press of the slot's key for 8 ticks. */
    public void reserveKey(SkillSlot slot, KeyMapping keyMapping) {
        reservedKey = keyMapping;
        reservedOrHoldingSkillSlot = slot;
        reserveCounter = 8;
    }

    /**
     * One tick of the keys. A press that ran out last tick is dropped; a kept one runs down and is tried again, and
     * goes once it is used. A click of the weapon-innate key executes the innate slot, or is kept while the player
     * can't take it yet. A light attack press asks for a basic attack.
     */
    public void handleEpicFightKeyMappings() {
        playerpatch = EpicFightCapabilities.getCachedLocalPlayerPatch();
        if (reservedKey != null && reserveCounter == 0) reservedKey = null;
        if (reservedKey != null && playerpatch != null) {
            reserveCounter--;
            if (playerpatch.getSkill(reservedOrHoldingSkillSlot).requestExecute(new CompoundTag())) reservedKey = null;
        }
        while (EpicFightKeyMappings.WEAPON_INNATE_SKILL.consumeClick() && playerpatch != null) {
            SkillContainer innate = playerpatch.getSkill(SkillSlots.WEAPON_INNATE);
            if (innate.getSkill() != null && !innate.getSkill().isExecutableState(playerpatch)) {
                reserveKey(SkillSlots.WEAPON_INNATE, EpicFightKeyMappings.WEAPON_INNATE_SKILL);
            } else {
                innate.requestExecute(new CompoundTag());
            }
        }
        if (attackLightPressToggle && playerpatch != null) {
            attackLightPressToggle = false;
            playerpatch.getSkill(SkillSlots.COMBO_ATTACKS).requestExecute(new CompoundTag());
        }
    }
}
