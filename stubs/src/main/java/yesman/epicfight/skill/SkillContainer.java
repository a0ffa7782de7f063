// Stand-in for Epic Fight's SkillContainer: one skill slot of a player: the skill in it, its data, execution and holding.
package yesman.epicfight.skill;

import net.minecraft.nbt.CompoundTag;
import net.neoforged.fml.loading.StandinLoader;

import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.api.event.types.player.SkillCastEvent;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.network.server.SPChangeSkill;
import yesman.epicfight.network.server.SPSkillFeedback;
import yesman.epicfight.skill.modules.HoldableSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class SkillContainer {
    private final PlayerPatch<?> executor;
    private final SkillSlot slot;
    private final SkillDataManager dataManager = new SkillDataManager();
    private Skill skill;

    public SkillContainer(PlayerPatch<?> executor, SkillSlot slot) {
        this.executor = executor;
        this.slot = slot;
    }

    public PlayerPatch<?> getExecutor() {
        return executor;
    }

    /** The executor when it is a server player's patch, else null. */
    public ServerPlayerPatch getServerExecutor() {
        return executor instanceof ServerPlayerPatch server ? server : null;
    }

    public Skill getSkill() {
        return skill;
    }

    public boolean setSkill(Skill skill) {
        if (executor.getHoldingContainer() == this) {
            ((HoldableSkill) this.skill).resetHolding(this);
            executor.resetSkillHolding();
        }
        this.skill = skill;
        return true;
    }

    public SkillDataManager getDataManager() {
        return dataManager;
    }

    /**
     * A press of the slot's key: checks state and resource, lets CAST_SKILL listeners cancel, then starts
     * holding a HELD skill or executes any other (on the server, where the client sends it). False when nothing happened.
     */
    public boolean requestExecute(CompoundTag args) {
        if (skill == null || executor.isHoldingAny() || !skill.isExecutableState(executor)) return false;
        SkillCastEvent event = new SkillCastEvent(executor, this, args);
        if (!skill.resourcePredicate(executor, event)) return false;
        executor.getEventListener().triggerEvents(EpicFightEventHooks.Player.CAST_SKILL, event);
        if (event.isCanceled()) return false;
        if (skill.getActivateType() == Skill.ActivateType.HELD && skill instanceof HoldableSkill) {
            executor.startSkillHolding(this);
        } else if (getServerExecutor() != null) {
            skill.executeOnServer(this, args);
        } else if (executor instanceof LocalPlayerPatch) {
            // The client sends the cast to the server, where its player executes the same slot.
            EpicFightCapabilities.getEntityPatch(StandinLoader.get().localPlayer(), ServerPlayerPatch.class).getSkill(slot).requestExecute(args);
        }
        return true;
    }

    /** The key of a held skill is let go. */
    public void requestRelease() {
        if (executor.getHoldingContainer() != this) return;
        ((HoldableSkill) skill).onStopHolding(this, new SPSkillFeedback());
        if (executor.getHoldingContainer() == this) executor.resetSkillHolding();
    }

    public void update() {
        if (skill != null) skill.updateContainer(this);
    }

    public SPChangeSkill createSyncPacketToLocalPlayer() {
        return new SPChangeSkill(slot, executor.getOriginal().getId(), skill == null ? null : skill.toString(), false);
    }

    public SPChangeSkill createSyncPacketToRemotePlayer() {
        return new SPChangeSkill(slot, executor.getOriginal().getId(), skill == null ? null : skill.toString(), true);
    }
}
