// Stand-in for Epic Fight's ChargeableSkill: a held skill that charges while held, released at the latest past its allowed maximum.
package yesman.epicfight.skill.modules;

import net.minecraft.client.KeyMapping;

import yesman.epicfight.skill.SkillContainer;

public interface ChargeableSkill extends HoldableSkill {
    int getMinChargingTicks();

    int getMaxChargingTicks();

    int getAllowedMaxChargingTicks();

    KeyMapping getKeyMapping();

    @Override
    default void holdTick(SkillContainer container) {
        if (container.getExecutor().getSkillChargingTicks() > getAllowedMaxChargingTicks()) container.requestRelease();
    }
}
