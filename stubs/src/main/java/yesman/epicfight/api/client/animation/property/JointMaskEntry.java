// Stand-in for Epic Fight's JointMaskEntry: which joints a layered clip drives.
package yesman.epicfight.api.client.animation.property;

import java.util.Set;

public class JointMaskEntry {
    /** The biped's upper body and root: a clip masked to these leaves the legs to the base layer. */
    public static final Set<String> BIPED_UPPER_JOINTS_WITH_ROOT = Set.of("Root", "Torso", "Chest", "Head", "Shoulder_R",
            "Arm_R", "Elbow_R", "Hand_R", "Tool_R", "Shoulder_L", "Arm_L", "Elbow_L", "Hand_L", "Tool_L");

    private final Set<String> defaultMask;

    private JointMaskEntry(Set<String> defaultMask) {
        this.defaultMask = defaultMask;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Set<String> defaultMask = Set.of();

        public Builder defaultMask(Set<String> joints) {
            this.defaultMask = joints;
            return this;
        }

        public JointMaskEntry create() {
            return new JointMaskEntry(this.defaultMask);
        }
    }
}
