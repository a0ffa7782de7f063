// Stand-in for Epic Fight's RenderItemBase: draws an item in an animated hand; may carry its own swing trail.
package yesman.epicfight.client.renderer.patched.item;

import yesman.epicfight.api.client.animation.property.TrailInfo;

public class RenderItemBase {
    protected TrailInfo trailInfo;

    /** The item's own trail settings, or null. */
    public TrailInfo trailInfo() {
        return trailInfo;
    }
}
