// Stand-in for Epic Fight's AnimationTrailParticle: the trail of one clip, drawn inside the TrailInfo's time window.
package yesman.epicfight.client.particle;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AnimationTrailParticle extends AbstractTrailParticle<LivingEntityPatch<?>> {
    protected final AssetAccessor<? extends StaticAnimation> animation;

    public AnimationTrailParticle(ClientLevel level, LivingEntityPatch<?> owner, AssetAccessor<? extends StaticAnimation> animation,
            TrailInfo trailInfo) {
        super(level, owner, trailInfo);
        this.animation = animation;
    }

    /**
     * While the clip plays inside the window, the blade rail (TrailInfo start/end, in the holder's
     * facing frame at hand height; joint poses are not rebuilt) gives one edge per tick.
     */
    @Override
    protected void collectBladePositions(List<Vec3> startPositions, List<Vec3> endPositions) {
        Optional<AnimationPlayer> player = owner.getAnimator().getPlayer(animation);
        float elapsed = player.map(AnimationPlayer::getElapsedTime).orElse(Float.MAX_VALUE);
        if (elapsed > trailInfo.endTime()) {
            shouldRemove = true;
            return;
        }
        if (elapsed < trailInfo.startTime()) return;
        LivingEntity entity = owner.getOriginal();
        Vec3 hand = entity.position().add(0.0, entity.getBbHeight() * 0.6, 0.0);
        double yaw = Math.toRadians(-entity.getYRot());
        startPositions.add(hand.add(turn(trailInfo.start(), yaw)));
        endPositions.add(hand.add(turn(trailInfo.end(), yaw)));
    }

    private static Vec3 turn(Vec3 v, double yaw) {
        double cos = Math.cos(yaw), sin = Math.sin(yaw);
        return new Vec3(v.x * cos + v.z * sin, v.y, v.z * cos - v.x * sin);
    }
}
