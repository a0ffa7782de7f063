// Stand-in for Epic Fight's SkillCastEvent: a player is about to cast a skill; listeners may cancel it.
package yesman.epicfight.api.event.types.player;

import net.minecraft.nbt.CompoundTag;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class SkillCastEvent {
    private final PlayerPatch<?> playerpatch;
    private final SkillContainer skillContainer;
    private boolean canceled;

    /** The cast's arguments are not read by any listener here. */
    public SkillCastEvent(PlayerPatch<?> playerpatch, SkillContainer skillContainer, CompoundTag arguments) {
        this.playerpatch = playerpatch;
        this.skillContainer = skillContainer;
    }

    public PlayerPatch<?> getPlayerPatch() {
        return this.playerpatch;
    }

    public SkillContainer getSkillContainer() {
        return this.skillContainer;
    }

    public void cancel() {
        this.canceled = true;
    }

    public boolean isCanceled() {
        return this.canceled;
    }
}
