// Stand-in for Epic Fight's MultiOBBCollider: an oriented box swept across the swing, sampled several times per tick.
package yesman.epicfight.api.collider;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class MultiOBBCollider extends Collider {
    /** The blade swings from this many degrees right of the facing to as many left over a phase's hitting window. */
    private static final double SWING_DEGREES = 60.0;
    private static final RenderType RENDER_TYPE = RenderType.create("epicfight:collider", DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.QUADS, 256, false, false, RenderType.CompositeState.builder().createCompositeState(false));

    private final int count;
    private final double halfX, halfY, halfZ;
    private final List<Box> placed = new ArrayList<>();

    public MultiOBBCollider(int arrayLength, double vertexX, double vertexY, double vertexZ, double centerX, double centerY,
            double centerZ) {
        super(new Vec3(centerX, centerY, centerZ), new AABB(-vertexX, -vertexY, -vertexZ, vertexX, vertexY, vertexZ)
                .move(centerX, centerY, centerZ));
        this.count = Math.max(1, arrayLength);
        this.halfX = vertexX;
        this.halfY = vertexY;
        this.halfZ = vertexZ;
    }

    /**
     * Each sampled box comes from the joint's rest position plus a fixed sweep of SWING_DEGREES
     * across the phase; Epic Fight instead places the boxes along the joint's animated transform,
     * interpolated between the two elapsed times.
     */
    @Override
    public List<Entity> updateAndSelectCollideEntity(LivingEntityPatch<?> entitypatch, AttackAnimation animation,
            float prevElapsedTime, float elapsedTime, Joint joint, float attackSpeed) {
        LivingEntity owner = (LivingEntity) entitypatch.getOriginal();
        AttackAnimation.Phase phase = animation.getPhaseByTime(elapsedTime);
        List<Entity> selected = new ArrayList<>();
        this.placed.clear();
        for (int i = 1; i <= this.count; i++) {
            float time = prevElapsedTime + (elapsedTime - prevElapsedTime) * i / this.count;
            float window = Math.max(1.0E-3F, phase.contact - phase.preDelay);
            double progress = Math.max(0.0, Math.min(1.0, (time - phase.preDelay) / window));
            Box box = this.place(owner.position(), entitypatch.getYRot(), SWING_DEGREES * (1.0 - 2.0 * progress), joint);
            this.placed.add(box);
            for (Entity entity : owner.level().getEntities(owner, box.bounds(), e -> !selected.contains(e))) {
                if (box.intersects(entity.getBoundingBox())) selected.add(entity);
            }
        }
        return selected;
    }

    /** The box in the world: the joint's rest position turned by the body yaw, the blade turned by yaw plus swing. */
    private Box place(Vec3 origin, float bodyYaw, double swing, Joint joint) {
        Vec3 rest = joint == null ? Vec3.ZERO : joint.getRestPosition();
        double body = Math.toRadians(bodyYaw), blade = Math.toRadians(bodyYaw + swing);
        double x = origin.x + local(body, rest.x, rest.z, true) + local(blade, this.modelCenter.x, -this.modelCenter.z, true);
        double z = origin.z + local(body, rest.x, rest.z, false) + local(blade, this.modelCenter.x, -this.modelCenter.z, false);
        return new Box(x, origin.y + rest.y + this.modelCenter.y, z, blade, this.halfX, this.halfY, this.halfZ);
    }

    /** World x (or z) of a (right, forward) offset for a yaw: right = (-cos, -sin), forward = (-sin, cos). */
    private static double local(double yaw, double right, double forward, boolean xAxis) {
        return xAxis ? -Math.cos(yaw) * right - Math.sin(yaw) * forward : -Math.sin(yaw) * right + Math.cos(yaw) * forward;
    }

    @Override
    public boolean isCollide(Entity opponent) {
        for (Box box : this.placed) {
            if (box.intersects(opponent.getBoundingBox())) return true;
        }
        return false;
    }

    @Override
    public Collider deepCopy() {
        return new MultiOBBCollider(this.count, this.halfX, this.halfY, this.halfZ, this.modelCenter.x, this.modelCenter.y,
                this.modelCenter.z);
    }

    /** The box's six faces at the joint's rest position, in the model's (right, up, forward) frame. */
    @Override
    public void drawInternal(PoseStack poseStack, VertexConsumer vertexConsumer, Armature armature, Joint joint, Pose prevPose,
            Pose currentPose, float partialTicks, int color) {
        // The armature, both poses and partialTicks are ignored here, so the box is drawn
        // unrotated at the joint's rest position; Epic Fight draws it at the pose interpolated by
        // partialTicks.
        Matrix4f matrix = poseStack.last().pose();
        Vec3 rest = joint == null ? Vec3.ZERO : joint.getRestPosition();
        double cx = rest.x + this.modelCenter.x, cy = rest.y + this.modelCenter.y, cz = rest.z - this.modelCenter.z;
        int[][] faces = {{0, 1, 3, 2}, {4, 5, 7, 6}, {0, 1, 5, 4}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 3, 7, 5}};
        for (int[] face : faces) {
            for (int corner : face) {
                vertexConsumer.addVertex(matrix, (float) (cx + ((corner & 1) == 0 ? -this.halfX : this.halfX)),
                        (float) (cy + ((corner & 2) == 0 ? -this.halfY : this.halfY)),
                        (float) (cz + ((corner & 4) == 0 ? -this.halfZ : this.halfZ)))
                        .setColor((color >> 16 & 0xFF) / 255F, (color >> 8 & 0xFF) / 255F, (color & 0xFF) / 255F,
                                (color >>> 24) / 255F);
            }
        }
    }

    @Override
    public RenderType getRenderType() {
        return RENDER_TYPE;
    }

    /** An oriented box turned only about the vertical axis: centre, yaw (radians) and half extents. */
    private record Box(double x, double y, double z, double yaw, double hx, double hy, double hz) {
        AABB bounds() {
            double c = Math.abs(Math.cos(this.yaw)), s = Math.abs(Math.sin(this.yaw));
            double ex = this.hx * c + this.hz * s, ez = this.hx * s + this.hz * c;
            return new AABB(this.x - ex, this.y - this.hy, this.z - ez, this.x + ex, this.y + this.hy, this.z + ez);
        }

        /** Separating-axis test on the horizontal plane plus a height overlap. */
        boolean intersects(AABB bb) {
            if (bb.maxY < this.y - this.hy || bb.minY > this.y + this.hy) return false;
            double w = (bb.maxX - bb.minX) / 2, d = (bb.maxZ - bb.minZ) / 2;
            double dx = (bb.minX + bb.maxX) / 2 - this.x, dz = (bb.minZ + bb.maxZ) / 2 - this.z;
            double c = Math.cos(this.yaw), s = Math.sin(this.yaw), ac = Math.abs(c), as = Math.abs(s);
            return Math.abs(dx) <= w + this.hx * ac + this.hz * as
                    && Math.abs(dz) <= d + this.hx * as + this.hz * ac
                    && Math.abs(dx * c + dz * s) <= this.hx + w * ac + d * as
                    && Math.abs(-dx * s + dz * c) <= this.hz + w * as + d * ac;
        }
    }
}
