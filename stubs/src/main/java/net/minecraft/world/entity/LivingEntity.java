// Stand-in for Minecraft's LivingEntity: health, attributes, effects, hands and the damage events.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final List<Map.Entry<Holder<Attribute>, ResourceLocation>> heldModifiers = new ArrayList<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> hands = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float lastHurt;
    public float yBodyRot;
    public float yHeadRot;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    // ---- health and damage ----
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(getMaxHealth(), health)); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    @Override public boolean isAlive() { return super.isAlive() && health > 0; }
    @Override public boolean isPickable() { return !isRemoved(); }
    public boolean isInvertedHealAndHarm() { return false; }
    public boolean isFallFlying() { return false; }
    public boolean onClimbable() { return false; }

    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        if (!event.isCanceled() && event.getAmount() > 0 && health > 0) setHealth(health + event.getAmount());
    }

    // Incoming event, the invulnerability window, Pre event, health change, Post event.
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || !isAlive()) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        amount = incoming.getAmount();
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            float full = amount;
            amount -= lastHurt;
            lastHurt = full;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
        }
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount));
        // No armor, shield, resistance or absorption reduces the amount before Pre here, while in
        // the game Pre already sees those reductions.
        float dealt = Math.max(0, pre.getNewDamage());
        if (dealt > 0) {
            setHealth(health - dealt);
            hurtMarked = true;
        }
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount, dealt));
        // Removed at once with no death event or drops, while the game calls die and keeps the
        // body for its death animation.
        if (health <= 0) discard();
        return true;
    }

    // ---- attributes: base values plus the held items' modifiers ----
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        refreshHeldModifiers();
        return instance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) { return getAttribute(attribute).getValue(); }

    private AttributeInstance instance(Holder<Attribute> attribute) {
        // Makes an instance for any attribute on first use, while the game returns null for one
        // the entity's type does not define.
        return attributes.computeIfAbsent(attribute.value(), a -> new AttributeInstance(attribute));
    }

    private void refreshHeldModifiers() {
        for (Map.Entry<Holder<Attribute>, ResourceLocation> e : heldModifiers) instance(e.getKey()).removeModifier(e.getValue());
        heldModifiers.clear();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            getItemBySlot(slot).forEachModifier(slot, (attribute, modifier) -> {
                instance(attribute).addTransientModifier(modifier);
                heldModifiers.add(Map.entry(attribute, modifier.id()));
            });
        }
    }

    // ---- effects ----
    // A weaker or shorter copy of an effect already present is refused.
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.getEffect().value());
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration())) return false;
        // The new instance replaces the old one outright and no effect events are posted, while
        // the game merges it into the old one, keeping the weaker effect hidden underneath.
        effects.put(effect.getEffect().value(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect.value()); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect.value()); }
    public boolean removeEffect(Holder<MobEffect> effect) { return effects.remove(effect.value()) != null; }

    private void tickEffects() {
        for (MobEffectInstance effect : new ArrayList<>(effects.values())) {
            if (!effect.tick(this)) effects.remove(effect.getEffect().value(), effect);
        }
    }

    // ---- hands ----
    public ItemStack getItemBySlot(EquipmentSlot slot) { return hands.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { hands.put(slot, stack); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(slotOf(hand)); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(slotOf(hand), stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    /** The stack being used (a raised shield, a drawn bow), EMPTY when none. */
    protected ItemStack useItem = ItemStack.EMPTY;
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }

    public void startUsingItem(InteractionHand hand) { useItem = getItemInHand(hand); }
    public void stopUsingItem() { useItem = ItemStack.EMPTY; }

    private static EquipmentSlot slotOf(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    @Override public float getYHeadRot() { return yHeadRot; }

    // ---- ticking ----
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide) tickEffects();
        if (isAlive()) travel(getDeltaMovement());
    }

    // One step of motion: the move, then gravity and drag for the next step.
    public void travel(Vec3 motion) {
        move(MoverType.SELF, motion);
        Vec3 after = onGround() ? new Vec3(motion.x, 0, motion.z) : motion.add(0, isNoGravity() ? 0 : -0.08, 0);
        setDeltaMovement(after.multiply(onGround() ? 0.546 : 0.91, 0.98, onGround() ? 0.546 : 0.91));
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putFloat("Health", health); }

    @Override protected void readAdditionalSaveData(CompoundTag tag) { health = tag.getFloat("Health"); }
}
