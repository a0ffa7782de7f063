// Stand-in for Epic Fight's TrailInfo: a swing trail's joint, hand, time window, blade rail, colour, texture and lifetime.
package yesman.epicfight.api.client.animation.property;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

/** A negative colour channel means the trail keeps its texture's colour. */
public record TrailInfo(String joint, InteractionHand hand, float startTime, float endTime, Vec3 start, Vec3 end,
        ResourceLocation texturePath, float rCol, float gCol, float bCol, int trailLifetime, int interpolateCount) {

    /** A trail along a default blade rail (0.1 to 1.5 blocks down the tool's -z), uncoloured, 4 ticks long. */
    public static Builder builder() {
        return new Builder(new TrailInfo("Tool_R", InteractionHand.MAIN_HAND, 0.0F, 0.0F, new Vec3(0.0, 0.0, -0.1),
                new Vec3(0.0, 0.0, -1.5), null, -1.0F, -1.0F, -1.0F, 4, 7));
    }

    public Builder unpackAsBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private String joint;
        private InteractionHand hand;
        private float startTime, endTime;
        private Vec3 start, end;
        private ResourceLocation texturePath;
        private float r, g, b;
        private int lifetime, interpolations;

        private Builder(TrailInfo from) {
            this.joint = from.joint;
            this.hand = from.hand;
            this.startTime = from.startTime;
            this.endTime = from.endTime;
            this.start = from.start;
            this.end = from.end;
            this.texturePath = from.texturePath;
            this.r = from.rCol;
            this.g = from.gCol;
            this.b = from.bCol;
            this.lifetime = from.trailLifetime;
            this.interpolations = from.interpolateCount;
        }

        public Builder joint(String joint) {
            this.joint = joint;
            return this;
        }

        /** The hand whose held item's skin styles the trail. */
        public Builder itemSkinHand(InteractionHand hand) {
            this.hand = hand;
            return this;
        }

        public Builder time(float startTime, float endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
            return this;
        }

        public Builder startPos(Vec3 start) {
            this.start = start;
            return this;
        }

        public Builder endPos(Vec3 end) {
            this.end = end;
            return this;
        }

        public Builder texture(ResourceLocation texturePath) {
            this.texturePath = texturePath;
            return this;
        }

        public Builder r(float r) {
            this.r = r;
            return this;
        }

        public Builder g(float g) {
            this.g = g;
            return this;
        }

        public Builder b(float b) {
            this.b = b;
            return this;
        }

        public Builder lifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder interpolations(int interpolations) {
            this.interpolations = interpolations;
            return this;
        }

        public TrailInfo create() {
            return new TrailInfo(this.joint, this.hand, this.startTime, this.endTime, this.start, this.end, this.texturePath,
                    this.r, this.g, this.b, this.lifetime, this.interpolations);
        }
    }
}
