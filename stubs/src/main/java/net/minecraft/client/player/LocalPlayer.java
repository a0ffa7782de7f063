// Stand-in for Minecraft's LocalPlayer: the client's own player, with its connection and movement input.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    public Input input = new Input();

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.connection = connection;
    }

    /** Reads the movement keys into the input (1 one way, -1 the other, 0 for both or neither), then ticks. */
    @Override
    public void tick() {
        Options options = Minecraft.getInstance().options;
        input.forwardImpulse = impulse(options.keyUp, options.keyDown);
        input.leftImpulse = impulse(options.keyLeft, options.keyRight);
        super.tick();
    }

    private static float impulse(KeyMapping positive, KeyMapping negative) {
        return (positive.isDown() ? 1 : 0) - (negative.isDown() ? 1 : 0);
    }
}
