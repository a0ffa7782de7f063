// Stand-in for Epic Fight's Skill: a registered skill with its category, resource, activation and server-side hooks.
package yesman.epicfight.skill;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.event.types.player.SkillCastEvent;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public class Skill {
    /**
     * Only two resource kinds exist in this stub; Epic Fight's Resource also has others, such as
     * cooldown and weapon charge.
     */
    public enum Resource { NONE, STAMINA }

    /**
     * Only two activation kinds exist in this stub; Epic Fight's ActivateType also has duration
     * and toggle kinds.
     */
    public enum ActivateType { ONE_SHOT, HELD }

    protected final ResourceLocation registryName;
    protected final SkillCategories category;
    protected final Resource resource;
    protected final ActivateType activateType;
    protected final float consumption;

    public Skill(Builder<?> builder) {
        this.registryName = builder.registryName;
        this.category = builder.category;
        this.resource = builder.resource;
        this.activateType = builder.activateType;
        this.consumption = builder.consumption;
    }

    public SkillCategories getCategory() {
        return category;
    }

    public Resource getResourceType() {
        return resource;
    }

    public ActivateType getActivateType() {
        return activateType;
    }

    /** The resource one use costs before modifiers. */
    public float getConsumption() {
        return consumption;
    }

    public boolean isExecutableState(PlayerPatch<?> executor) {
        return executor.getEntityState().canUseSkill();
    }

    public boolean resourcePredicate(PlayerPatch<?> executor, SkillCastEvent event) {
        return resource != Resource.STAMINA || executor.hasStamina(executor.getModifiedStaminaConsume(consumption));
    }

    /** Lines shown on an item carrying this skill: its name. */
    public List<Component> getTooltipOnItem(ItemStack itemStack, CapabilityItem capability, PlayerPatch<?> playerPatch) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("skill." + registryName.getNamespace() + "." + registryName.getPath()));
        return lines;
    }

    public ResourceLocation getSkillTexture() {
        return ResourceLocation.fromNamespaceAndPath(registryName.getNamespace(), "textures/gui/skills/" + registryName.getPath() + ".png");
    }

    /** Runs the skill on the server: pays its resource. */
    public void executeOnServer(SkillContainer container, CompoundTag args) {
        container.getServerExecutor().consumeForSkill(this, resource);
    }

    /** Ends the skill early; a held skill stops being held. */
    public void cancelOnServer(SkillContainer container, CompoundTag args) {
        if (container.getExecutor().getHoldingContainer() == container) container.getExecutor().resetSkillHolding();
    }

    /** Called every tick for the container holding this skill. */
    public void updateContainer(SkillContainer container) {
    }

    @Override
    public String toString() {
        return String.valueOf(registryName);
    }

    public static class Builder<B extends Builder<B>> {
        protected final SkillCategories category;
        private final Function<? super B, ? extends Skill> constructor;
        protected ResourceLocation registryName;
        protected Resource resource = Resource.NONE;
        protected ActivateType activateType = ActivateType.ONE_SHOT;
        protected float consumption;

        public Builder(SkillCategories category, Function<? super B, ? extends Skill> constructor) {
            this.category = category;
            this.constructor = constructor;
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B setResource(Resource resource) {
            this.resource = resource;
            return self();
        }

        public B setActivateType(ActivateType activateType) {
            this.activateType = activateType;
            return self();
        }

        public B setConsumption(float consumption) {
            this.consumption = consumption;
            return self();
        }

        public Skill build(ResourceLocation registryName) {
            this.registryName = registryName;
            return constructor.apply(self());
        }
    }
}
