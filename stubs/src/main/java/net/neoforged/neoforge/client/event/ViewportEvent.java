// Stand-in for NeoForge's ViewportEvent: camera events of a frame.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ViewportEvent extends Event {
    private final double partialTick;

    protected ViewportEvent(double partialTick) {
        this.partialTick = partialTick;
    }

    public double getPartialTick() {
        return partialTick;
    }

    /** The camera's angles, editable before the view is set up. */
    public static class ComputeCameraAngles extends ViewportEvent {
        /**
         * Only pitch and roll are held in this stub, unlike NeoForge, whose event also carries the
         * yaw and the camera.
         */
        private float pitch, roll;

        public ComputeCameraAngles(double partialTick, float pitch, float roll) {
            super(partialTick);
            this.pitch = pitch;
            this.roll = roll;
        }

        public float getPitch() {
            return pitch;
        }

        public void setPitch(float pitch) {
            this.pitch = pitch;
        }

        public float getRoll() {
            return roll;
        }

        public void setRoll(float roll) {
            this.roll = roll;
        }
    }
}
