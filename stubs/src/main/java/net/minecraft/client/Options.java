// Stand-in for Minecraft's Options: the movement/use/jump keys (unbound: there is no window; press them with setDown), key mappings, camera type, hidden GUI.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class Options {
    public final KeyMapping keyUp = key("key.forward");
    public final KeyMapping keyLeft = key("key.left");
    public final KeyMapping keyDown = key("key.back");
    public final KeyMapping keyRight = key("key.right");
    public final KeyMapping keyJump = key("key.jump");
    public final KeyMapping keyUse = key("key.use");
    public KeyMapping[] keyMappings = {keyUp, keyLeft, keyDown, keyRight, keyJump, keyUse};
    public boolean hideGui;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    private static KeyMapping key(String name) {
        // Minecraft binds these to W, A, S, D, space and right click.
        return new KeyMapping(name, KeyConflictContext.IN_GAME, InputConstants.UNKNOWN, "key.categories.gameplay");
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
