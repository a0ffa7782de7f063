// Stand-in for Epic Fight's PlayerPatch: a player's patch with mode, stamina, skill slots, held skill and event listeners.
package yesman.epicfight.world.capabilities.entitypatch.player;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.event.EntityEventListener;
import yesman.epicfight.registry.entries.EpicFightAttributes;
import yesman.epicfight.registry.entries.EpicFightSkills;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.modules.ChargeableSkill;
import yesman.epicfight.skill.modules.HoldableSkill;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.skill.PlayerSkills;

public class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    public enum PlayerMode { MINING, EPICFIGHT }

    private final EntityEventListener eventListener = new EntityEventListener();
    private final Map<SkillSlots, SkillContainer> skills = new EnumMap<>(SkillSlots.class);
    private final PlayerSkills playerSkills = new PlayerSkills();
    protected PlayerMode playerMode = PlayerMode.EPICFIGHT;
    private float stamina;
    private SkillContainer holding;
    private int chargingTicks;
    private ItemStack mainHand = ItemStack.EMPTY;

    public PlayerPatch(T original) {
        super(original);
        for (SkillSlots slot : SkillSlots.values()) skills.put(slot, new SkillContainer(this, slot));
        skills.get(SkillSlots.COMBO_ATTACKS).setSkill(EpicFightSkills.COMBO_ATTACKS.get());
        this.stamina = getMaxStamina();
    }

    @Override
    public void tick() {
        super.tick();
        if (original.getMainHandItem() != mainHand) {
            // A new main-hand item: the weapon-innate slot takes its innate skill, or empties.
            mainHand = original.getMainHandItem();
            skills.get(SkillSlots.WEAPON_INNATE).setSkill(getHoldingItemCapability(InteractionHand.MAIN_HAND).getInnateSkill(this, mainHand));
        }
        for (SkillContainer container : skills.values()) container.update();
        if (holding != null && holding.getSkill() instanceof HoldableSkill skill) {
            chargingTicks++;
            skill.holdTick(holding);
        }
    }

    public EntityEventListener getEventListener() {
        return eventListener;
    }

    public SkillContainer getSkill(SkillSlot slot) {
        return slot instanceof SkillSlots s ? skills.get(s) : null;
    }

    public PlayerSkills getPlayerSkills() {
        return playerSkills;
    }

    public PlayerMode getPlayerMode() {
        return playerMode;
    }

    public float getMaxStamina() {
        return (float) original.getAttributeValue(EpicFightAttributes.MAX_STAMINA);
    }

    public float getStamina() {
        return stamina;
    }

    public void setStamina(float value) {
        stamina = Math.max(0.0F, Math.min(getMaxStamina(), value));
    }

    public boolean hasStamina(float amount) {
        return stamina >= amount;
    }

    /** The stamina an action costs this player; the stand-in has no weight modifiers, so it is the base cost. */
    public float getModifiedStaminaConsume(float amount) {
        return amount;
    }

    public boolean consumeForSkill(Skill skill, Skill.Resource resource) {
        return consumeForSkill(skill, resource, resource == Skill.Resource.STAMINA ? getModifiedStaminaConsume(skill.getConsumption()) : 0.0F);
    }

    /** Pays a skill's cost; false (and nothing paid) when it cannot be afforded. Creative players pay nothing. */
    public boolean consumeForSkill(Skill skill, Skill.Resource resource, float amount) {
        if (resource != Skill.Resource.STAMINA || original.isCreative()) return true;
        if (!hasStamina(amount)) return false;
        setStamina(stamina - amount);
        return true;
    }

    public boolean isHoldingAny() {
        return holding != null;
    }

    public HoldableSkill getHoldingSkill() {
        return holding != null && holding.getSkill() instanceof HoldableSkill skill ? skill : null;
    }

    /** Ticks the held skill has been held. */
    public int getSkillChargingTicks() {
        return chargingTicks;
    }

    /** Held ticks a chargeable skill counts, capped at its maximum. */
    public int getAccumulatedChargeTicks() {
        return getHoldingSkill() instanceof ChargeableSkill skill ? Math.min(chargingTicks, skill.getMaxChargingTicks()) : 0;
    }

    public void startSkillHolding(SkillContainer container) {
        holding = container;
        chargingTicks = 0;
        ((HoldableSkill) container.getSkill()).startHolding(container);
    }

    public void resetSkillHolding() {
        holding = null;
        chargingTicks = 0;
    }

    public SkillContainer getHoldingContainer() {
        return holding;
    }
}
