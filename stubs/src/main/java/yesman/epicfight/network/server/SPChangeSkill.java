// Stand-in for Epic Fight's SPChangeSkill: tells a client which skill a player's slot now holds.
package yesman.epicfight.network.server;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.skill.SkillSlot;

public record SPChangeSkill(SkillSlot slot, int entityId, String skill, boolean remote) implements CustomPacketPayload {
    public static final Type<SPChangeSkill> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("epicfight", "change_skill"));

    @Override
    public Type<SPChangeSkill> type() {
        return TYPE;
    }
}
