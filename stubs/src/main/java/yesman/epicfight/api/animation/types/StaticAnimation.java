// Stand-in for Epic Fight's StaticAnimation: a registered clip with its properties, state spectrum and time events.
package yesman.epicfight.api.animation.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.client.particle.AnimationTrailParticle;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class StaticAnimation extends DynamicAnimation {
    /** Clips carry no keyframes here, so a non-looping clip without phases lasts this long. */
    protected static final float DEFAULT_LENGTH = 1.0F;

    protected final AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor;
    protected final AssetAccessor<? extends Armature> armature;
    protected final StateSpectrum.Blueprint stateSpectrumBlueprint = new StateSpectrum.Blueprint();
    private final Map<AnimationProperty<?>, Object> properties = new HashMap<>();
    private final List<AnimationEvent.InTimeEvent> events = new ArrayList<>();

    public StaticAnimation(boolean isRepeat, AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor,
            AssetAccessor<? extends Armature> armature) {
        this(0.15F, isRepeat, accessor, armature);
    }

    public StaticAnimation(float convertTime, boolean isRepeat,
            AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        super(convertTime, isRepeat);
        this.accessor = accessor;
        this.armature = armature;
    }

    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getAccessor() {
        return this.accessor;
    }

    public ResourceLocation getRegistryName() {
        return this.accessor.registryName();
    }

    @Override
    public float getTotalTime() {
        // This stub loads no keyframes, so a clip reports one second unless a subclass overrides
        // this; Epic Fight reads the length from the clip's loaded keyframe data.
        return DEFAULT_LENGTH;
    }

    public StateSpectrum.Blueprint newTimePair(float start, float end) {
        return this.stateSpectrumBlueprint.newTimePair(start, end);
    }

    public EntityState getState(float elapsedTime) {
        return this.stateSpectrumBlueprint.stateAt(elapsedTime);
    }

    public <V> StaticAnimation addProperty(AnimationProperty<V> property, V value) {
        this.properties.put(property, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V> Optional<V> getProperty(AnimationProperty<V> property) {
        return Optional.ofNullable((V) this.properties.get(property));
    }

    public StaticAnimation addEvents(AnimationEvent.InTimeEvent... events) {
        Collections.addAll(this.events, events);
        return this;
    }

    /** On the client a clip with trail effects starts one trail particle per trail. */
    public void begin(LivingEntityPatch<?> entitypatch) {
        if (!entitypatch.isLogicalClient()) return;
        for (TrailInfo trail : this.getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElse(List.of())) {
            Minecraft.getInstance().particleEngine.add(new AnimationTrailParticle((ClientLevel) entitypatch.getOriginal().level(),
                    entitypatch, this.accessor, trail));
        }
    }

    /** Advances the clip from one elapsed time to the next, firing the time events passed on the way. */
    public void tick(LivingEntityPatch<?> entitypatch, float prevElapsedTime, float elapsedTime) {
        for (AnimationEvent.InTimeEvent event : this.events) {
            if (event.isDue(prevElapsedTime, elapsedTime)) event.fire(entitypatch, this.accessor);
        }
    }
}
