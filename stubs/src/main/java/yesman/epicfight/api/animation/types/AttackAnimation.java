// Stand-in for Epic Fight's AttackAnimation: phases whose colliders hit the entities in their box during contact.
package yesman.epicfight.api.animation.types;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

public class AttackAnimation extends ActionAnimation {
    public final Phase[] phases;
    /** Entities already struck, per attacker and phase, while the clip plays. */
    private final Map<LivingEntityPatch<?>, Map<Phase, Set<Entity>>> struck = new WeakHashMap<>();

    public AttackAnimation(float convertTime, AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor,
            AssetAccessor<? extends Armature> armature, Phase... phases) {
        super(convertTime, accessor, armature);
        this.phases = phases;
        this.stateSpectrumBlueprint.newTimePair(0.0F, Float.MAX_VALUE).addState(EntityState.TURNING_LOCKED, true);
    }

    @Override
    public float getTotalTime() {
        float end = 0.0F;
        for (Phase phase : this.phases) end = Math.max(end, phase.end);
        return end;
    }

    /** Play speed from the wielder's attack speed against the clip's basis speed, scaled by the speed factor. */
    @Override
    public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
        float basis = this.getProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED).orElse(0.0F);
        AttributeInstance speed = ((LivingEntity) entitypatch.getOriginal()).getAttribute(Attributes.ATTACK_SPEED);
        if (basis <= 0.0F || speed == null) return 1.0F;
        float factor = this.getProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR).orElse(1.0F);
        return Math.max(0.1F, 1.0F + ((float) speed.getValue() / basis - 1.0F) * factor);
    }

    /** A phase property set on the clip goes to every phase. */
    @Override
    @SuppressWarnings("unchecked")
    public <V> StaticAnimation addProperty(AnimationProperty<V> property, V value) {
        if (property instanceof AnimationProperty.AttackPhaseProperty<V> phaseProperty) {
            for (Phase phase : this.phases) phase.addProperty(phaseProperty, value);
            return this;
        }
        return super.addProperty(property, value);
    }

    public Phase getPhaseByTime(float elapsedTime) {
        for (Phase phase : this.phases) {
            if (elapsedTime <= phase.end) return phase;
        }
        return this.phases[this.phases.length - 1];
    }

    public EpicFightDamageSource getEpicFightDamageSource(DamageSource damageSource, LivingEntityPatch<?> entitypatch,
            Entity target, Phase phase) {
        EpicFightDamageSource source = new EpicFightDamageSource(damageSource);
        source.setAnimation(this.accessor);
        phase.getProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER).ifPresent(source::attachDamageModifier);
        return source;
    }

    @Override
    public void begin(LivingEntityPatch<?> entitypatch) {
        super.begin(entitypatch);
        this.struck.remove(entitypatch);
    }

    /** On the server, every collider of a phase in contact selects the entities in its box and hurts each once. */
    @Override
    public void tick(LivingEntityPatch<?> entitypatch, float prevElapsedTime, float elapsedTime) {
        super.tick(entitypatch, prevElapsedTime, elapsedTime);
        if (entitypatch.isLogicalClient()) return;
        LivingEntity attacker = (LivingEntity) entitypatch.getOriginal();
        float speed = this.getPlaySpeed(entitypatch, this);
        for (Phase phase : this.phases) {
            if (elapsedTime < phase.preDelay || prevElapsedTime > phase.contact) continue;
            Set<Entity> hit = this.struck.computeIfAbsent(entitypatch, k -> new HashMap<>()).computeIfAbsent(phase, k -> new HashSet<>());
            for (JointColliderPair pair : phase.colliders) {
                for (Entity target : pair.collider().updateAndSelectCollideEntity(entitypatch, this, prevElapsedTime,
                        elapsedTime, pair.joint(), speed)) {
                    if (target != attacker && target instanceof LivingEntity living && living.isAlive() && hit.add(target)) {
                        this.hurt(entitypatch, attacker, living, phase);
                    }
                }
            }
        }
    }

    private void hurt(LivingEntityPatch<?> entitypatch, LivingEntity attacker, LivingEntity target, Phase phase) {
        EpicFightDamageSource source = this.getEpicFightDamageSource(attacker.damageSources().mobAttack(attacker),
                entitypatch, target, phase);
        AttributeInstance attack = attacker.getAttribute(Attributes.ATTACK_DAMAGE);
        float base = attack == null ? 1.0F : (float) attack.getValue();
        target.hurt(source, source.getDamageModifier().getResult(base));
    }

    public record JointColliderPair(Joint joint, Collider collider) {
        public static JointColliderPair of(Joint joint, Collider collider) {
            return new JointColliderPair(joint, collider);
        }
    }

    /** One swing: wind-up until preDelay, hitting until contact, recovery, end; hitting with its colliders. */
    public static class Phase {
        public final float start;
        public final float antic;
        public final float preDelay;
        public final float contact;
        public final float recovery;
        public final float end;
        public final InteractionHand hand;
        public final JointColliderPair[] colliders;
        private final Map<AnimationProperty.AttackPhaseProperty<?>, Object> properties = new HashMap<>();

        public Phase(float start, float antic, float preDelay, float contact, float recovery, float end,
                InteractionHand hand, Joint joint, Collider collider) {
            this(start, antic, preDelay, contact, recovery, end, hand, JointColliderPair.of(joint, collider));
        }

        public Phase(float start, float antic, float preDelay, float contact, float recovery, float end,
                InteractionHand hand, JointColliderPair... colliders) {
            this.start = start;
            this.antic = antic;
            this.preDelay = preDelay;
            this.contact = contact;
            this.recovery = recovery;
            this.end = end;
            this.hand = hand;
            this.colliders = colliders;
        }

        public <V> Phase addProperty(AnimationProperty.AttackPhaseProperty<V> property, V value) {
            this.properties.put(property, value);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <V> Optional<V> getProperty(AnimationProperty.AttackPhaseProperty<V> property) {
            return Optional.ofNullable((V) this.properties.get(property));
        }
    }
}
