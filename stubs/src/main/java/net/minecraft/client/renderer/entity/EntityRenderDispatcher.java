// Stand-in for Minecraft's EntityRenderDispatcher: the render camera and its orientation.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Camera;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public Camera camera;

    public EntityRenderDispatcher(Camera camera) {
        this.camera = camera;
    }

    public Quaternionf cameraOrientation() {
        return camera.rotation();
    }
}
