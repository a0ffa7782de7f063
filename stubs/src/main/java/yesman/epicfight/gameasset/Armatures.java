// Stand-in for Epic Fight's Armatures: the registered armature assets (the biped).
package yesman.epicfight.gameasset;

import net.minecraft.resources.ResourceLocation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.model.armature.HumanoidArmature;

/**
 * The biped is built in code here, while Epic Fight loads it from model data.
 */
public class Armatures {
    public static final AssetAccessor<HumanoidArmature> BIPED = new AssetAccessor<>() {
        private final HumanoidArmature armature = new HumanoidArmature();

        @Override
        public HumanoidArmature get() {
            return this.armature;
        }

        @Override
        public ResourceLocation registryName() {
            return ResourceLocation.fromNamespaceAndPath("epicfight", "entity/biped");
        }
    };
}
