// Stand-in for Minecraft's Input: the local player's movement impulses for this tick.
package net.minecraft.client.player;

public class Input {
    public float leftImpulse;
    public float forwardImpulse;
}
