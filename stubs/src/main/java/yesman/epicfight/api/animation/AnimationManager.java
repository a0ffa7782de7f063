// Stand-in for Epic Fight's AnimationManager: the animation registry, its registry event, builders and accessors.
package yesman.epicfight.api.animation;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;

public class AnimationManager {
    private static final Map<ResourceLocation, AnimationAccessor<?>> REGISTRY = new LinkedHashMap<>();

    /** Every clip registered so far, by name, in registration order. */
    public static Map<ResourceLocation, AnimationAccessor<?>> registered() {
        return Collections.unmodifiableMap(REGISTRY);
    }

    public interface AnimationAccessor<A extends DynamicAnimation> extends AssetAccessor<A> {
    }

    private static final class Entry<A extends StaticAnimation> implements AnimationAccessor<A> {
        private final ResourceLocation name;
        private A animation;

        Entry(ResourceLocation name) {
            this.name = name;
        }

        @Override
        public A get() {
            if (this.animation == null) throw new IllegalStateException("Animation " + this.name + " is still being built");
            return this.animation;
        }

        @Override
        public ResourceLocation registryName() {
            return this.name;
        }

        @Override
        public String toString() {
            return this.name.toString();
        }
    }

    /** Registers one mod's clips: each accessor is named modid:path and its clip built right away. */
    public static class AnimationBuilder {
        private final String modid;

        AnimationBuilder(String modid) {
            this.modid = modid;
        }

        public <A extends StaticAnimation> AnimationAccessor<A> nextAccessor(String path, Function<AnimationAccessor<A>, A> factory) {
            Entry<A> accessor = new Entry<>(ResourceLocation.fromNamespaceAndPath(this.modid, path));
            accessor.animation = factory.apply(accessor);
            REGISTRY.put(accessor.name, accessor);
            return accessor;
        }
    }

    /** Posted on the mod bus; Epic Fight's own clips are built first. */
    public static class AnimationRegistryEvent extends Event implements net.neoforged.fml.event.IModBusEvent {
        public AnimationRegistryEvent() {
            this.newBuilder("epicfight", Animations::build);
        }

        public void newBuilder(String modid, Consumer<AnimationBuilder> task) {
            task.accept(new AnimationBuilder(modid));
        }
    }
}
