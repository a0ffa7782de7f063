package com.er.weapon;

import com.er.combat.ElementalReach;
import com.er.compat.ConjuredBlades;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** One {@link MultiOBBCollider} chain per growth tier and per colossal-sword reach,
 *  swapped by the wielder's held weapon. This wrapper just decides WHICH chain
 *  handles each call. */
public final class ColossusCollider extends Collider {
    /** Width multiplier added per unit of growth above 1.0. */
    private static final double WIDTH_PER_GROWTH = 2.0;
    /** Half-length pad applied once the blade has grown at all. */
    private static final double LENGTH_BONUS = 0.3;

    /**
     * Chains for a held item with no reach, indexed by stage from 0 to the growth's max().
     */
    private final EnumMap<ColossusStage.Growth, MultiOBBCollider[]> byGrowth = new EnumMap<>(ColossusStage.Growth.class);
    private final Map<ColossalGreatsword.Reach, EnumMap<ColossusStage.Growth, MultiOBBCollider[]>> colossalByReach = new HashMap<>();
    private final double vertexX, vertexY, vertexZ, centerX, centerY, centerZ;

    public ColossusCollider(double vertexX, double vertexY, double vertexZ, double centerX, double centerY, double centerZ) {
        // The outer bound is computed from the same numbers that build the chains below, so it
        // must stay in step with grown().
        super(new Vec3(centerX, centerY, centerZ), outerCube(vertexX, vertexY, vertexZ, centerX, centerY, centerZ));
        this.vertexX = vertexX;
        this.vertexY = vertexY;
        this.vertexZ = vertexZ;
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
        // All chains are built up front: for every growth, one per stage for the base box and one
        // per stage for each reach.
        for (ColossusStage.Growth g : ColossusStage.Growth.values()) {
            MultiOBBCollider[] byStage = new MultiOBBCollider[g.max() + 1];
            for (int i = 0; i <= g.max(); i++) {
                byStage[i] = grown(vertexX, vertexY, vertexZ, centerX, centerY, centerZ, g.growth(i));
            }
            byGrowth.put(g, byStage);

            for (ColossalGreatsword.Reach reach : ColossalGreatsword.REACHES) {
                MultiOBBCollider[] col = new MultiOBBCollider[g.max() + 1];
                for (int i = 0; i <= g.max(); i++) {
                    // Reach chains keep the constructor's X/Y sizes and centres but take the Z
                    // half-length and centre from the reach.
                    col[i] = grown(vertexX, vertexY, reach.halfLength(), centerX, centerY, reach.centerZ(), g.growth(i));
                }
                colossalByReach.computeIfAbsent(reach, __ -> new EnumMap<>(ColossusStage.Growth.class)).put(g, col);
            }
        }
    }

    /** Width/length grow around a FIXED guard edge (the +Z end of the box); the blade
     *  grows toward the tip, and any grown blade gets {@link #LENGTH_BONUS} extra reach. */
    private static MultiOBBCollider grown(double ax, double ay, double az,
                                          double cx, double cy, double cz, double g) {
        // Worked example with GENERIC (half 1.404, centre -0.97159): the guard sits at 0.43241. At
        // growth 2 the half-length is 2.808 + 0.3 = 3.108, the centre 0.43241 - 3.108 = -2.67559,
        // the width 3 and the segment count 5. At growth 1 the box is unchanged.
        double azCur = cz + az;                                      // FIXED guard edge
        // Growth of exactly 1.0 reproduces the input box, and anything above it gets the full 0.3
        // at once.
        boolean padded = g > 1.0;   // pad only grown blades, not the ungrown case
        double lenHalf = az * g + (padded ? LENGTH_BONUS : 0.0);     // reach grows toward the tip
        double width = 1.0 + WIDTH_PER_GROWTH * (g - 1.0);
        // Math.round rounds halves up, so growth 1.25 already gives 4 segments.
        int segments = 3 + (int) Math.round(2 * (g - 1.0));          // 3 at growth 1.0, two more per growth step
        // Width scales both the X/Y half sizes and the X/Y centre offsets.
        return new SizedBox(segments, ax * width, ay * width, lenHalf, cx * width, cy * width, azCur - lenHalf);
    }

    /** Outer bound for tracking range - must contain every stage box. */
    private static AABB outerCube(double ax, double ay, double az, double cx, double cy, double cz) {
        // m is the largest extent along any axis over the base box and every reach. Only each
        // growth's last stage is checked, so growth(i) must peak at max().
        double m = 0;
        for (ColossusStage.Growth g : ColossusStage.Growth.values()) {
            double gG = g.growth(g.max());
            double width = 1.0 + WIDTH_PER_GROWTH * (gG - 1.0);
            double x = Math.abs(ax * width) + Math.abs(cx * width);
            double y = Math.abs(ay * width) + Math.abs(cy * width);
            List<double[]> lens = new ArrayList<>();
            lens.add(new double[]{az, cz});
            for (ColossalGreatsword.Reach r : ColossalGreatsword.REACHES) lens.add(new double[]{r.halfLength(), r.centerZ()});
            for (double[] ls : lens) {
                double lenHalf = ls[0] * gG + (gG > 1.0 ? LENGTH_BONUS : 0.0);
                // This is the same guard-anchored centre grown() uses, so z bounds the far end of
                // the box.
                double azCur = ls[1] + ls[0] - lenHalf;              // fixed guard edge
                double z = Math.abs(lenHalf) + Math.abs(azCur);
                m = Math.max(m, Math.max(x, Math.max(y, z)));
            }
        }
        // AABB sorts its corners, giving the cube from -m to m.
        return new AABB(m, m, m, -m, -m, -m);
    }

    /** The growth factor of one stage. */
    public static double growth(ColossusStage.Growth highest, int stage) {
        return highest.growth(stage);
    }

    /** The chain for the item in the joint's hand: its conjured or colossal reach, else
     *  the base chains, at the current stage for the main hand and stage 0 for the
     *  off hand. Without a wielder, the resting chain. */
    private MultiOBBCollider forStage(LivingEntityPatch<?> ep, Joint joint) {
        // The hand is picked from the joint before the wielder check. With no wielder or entity,
        // the resting chain is used.
        boolean offHand = isOffHandTool(joint);
        if (ep == null || ep.getOriginal() == null) return resting();
        ItemStack held = ep.getOriginal().getItemInHand(
                offHand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        ColossusStage.Growth g = ColossusStage.growthOf(held);
        // A conjured reach takes precedence over the table reach.
        ColossalGreatsword.Reach reach = ConjuredBlades.reachOf(held);
        if (reach == null) reach = ColossalGreatsword.reachOf(held);
        // A reach must be one of ColossalGreatsword.REACHES, since only those have chains.
        MultiOBBCollider[] passes = reach == null ? byGrowth.get(g) : colossalByReach.get(reach).get(g);
        // The off hand always uses stage 0.
        int stage = offHand ? 0 : ColossusStage.of(ep);
        // Out-of-range stages are clamped: stage 7 with five chains picks index 4, and a negative
        // stage picks 0.
        return passes[Math.max(0, Math.min(passes.length - 1, stage))];
    }

    /** The Tool_L joint means the off hand; anything else reads the main hand. */
    private static boolean isOffHandTool(Joint joint) {
        return joint != null && "Tool_L".equals(joint.getName());
    }

    /** The ungrown base chain at stage 0. */
    private MultiOBBCollider resting() {
        return byGrowth.get(ColossusStage.Growth.NONE)[0];
    }

    /** Delegates to the chain for the joint's hand, then adds the elemental reach
     *  sweep for sized chains. */
    @Override
    public List<Entity> updateAndSelectCollideEntity(
            LivingEntityPatch<?> entitypatch, AttackAnimation animation,
            float prevElapsedTime, float elapsedTime, Joint joint, float attackSpeed) {
        MultiOBBCollider active = forStage(entitypatch, joint);
        List<Entity> landed =
                active.updateAndSelectCollideEntity(entitypatch, animation, prevElapsedTime, elapsedTime, joint, attackSpeed);
        // Every chain here comes from grown(), so each is a SizedBox and gets the sweep.
        if (active instanceof SizedBox box) {
            ElementalReach.sweep(entitypatch, animation, prevElapsedTime,
                    elapsedTime, joint, attackSpeed, box, landed);
        }
        return landed;
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void draw(PoseStack poseStack, MultiBufferSource buffer,
                     LivingEntityPatch<?> entitypatch, AttackAnimation animation, Joint joint,
                     float prevElapsedTime, float elapsedTime, float partialTicks, float attackSpeed) {
        forStage(entitypatch, joint).draw(poseStack, buffer, entitypatch, animation, joint,
                prevElapsedTime, elapsedTime, partialTicks, attackSpeed);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void drawInternal(PoseStack poseStack, VertexConsumer vertexConsumer,
                             Armature armature, Joint joint, Pose prevPose, Pose currentPose,
                             float partialTicks, int color) {
        // No wielder is passed here, so the resting chain is drawn.
        resting().drawInternal(poseStack, vertexConsumer, armature, joint, prevPose, currentPose, partialTicks, color);
    }

    @Override
    public Collider deepCopy() {
        // The copy rebuilds every chain from the six stored numbers.
        return new ColossusCollider(vertexX, vertexY, vertexZ, centerX, centerY, centerZ);
    }

    @Override
    public boolean isCollide(Entity opponent) {
        // Ignores wielder and stage and always uses the resting chain.
        return resting().isCollide(opponent);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public RenderType getRenderType() {
        return resting().getRenderType();
    }
}
