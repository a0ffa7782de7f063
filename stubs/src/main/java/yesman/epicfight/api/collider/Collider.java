// Stand-in for Epic Fight's Collider: a weapon's hit volume, placed at a joint, selecting the entities inside it.
package yesman.epicfight.api.collider;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class Collider {
    /** Box centre in joint space (the blade runs along -z). */
    protected final Vec3 modelCenter;
    protected final AABB outerAABB;

    public Collider(Vec3 modelCenter, AABB outerAABB) {
        this.modelCenter = modelCenter;
        this.outerAABB = outerAABB;
    }

    public abstract List<Entity> updateAndSelectCollideEntity(LivingEntityPatch<?> entitypatch, AttackAnimation animation,
            float prevElapsedTime, float elapsedTime, Joint joint, float attackSpeed);

    /** Whether the opponent is inside the volume as last placed. */
    public abstract boolean isCollide(Entity opponent);

    public abstract Collider deepCopy();

    public abstract void drawInternal(PoseStack poseStack, VertexConsumer vertexConsumer, Armature armature, Joint joint,
            Pose prevPose, Pose currentPose, float partialTicks, int color);

    public abstract RenderType getRenderType();

    /** Draws the volume at the joint, red while the phase is hitting. */
    public void draw(PoseStack poseStack, MultiBufferSource buffer, LivingEntityPatch<?> entitypatch, AttackAnimation animation,
            Joint joint, float prevElapsedTime, float elapsedTime, float partialTicks, float attackSpeed) {
        AttackAnimation.Phase phase = animation.getPhaseByTime(elapsedTime);
        boolean hitting = elapsedTime >= phase.preDelay && elapsedTime <= phase.contact;
        // This stub passes empty poses, unlike Epic Fight, which draws the volume at the entity's
        // animated pose.
        this.drawInternal(poseStack, buffer.getBuffer(this.getRenderType()), entitypatch.getArmature(), joint, new Pose(),
                new Pose(), partialTicks, hitting ? 0xFFFF0000 : 0xFFFFFFFF);
    }
}
