// Stand-in for Minecraft's KeyMapping: a named binding with its key, held state and queued clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private final String name;
    private final String category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Key key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this(name, context, type.getOrCreate(keyCode), category);
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public boolean isDown() {
        return isDown;
    }

    /** Presses or releases the key; each press queues one click. */
    public void setDown(boolean down) {
        // Minecraft's setDown only sets the held state; this stub also queues a click.
        if (down && !isDown) clickCount++;
        isDown = down;
    }

    /** Takes one queued click, if any. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    @Override
    public String toString() {
        return name + " (" + category + ") = " + key;
    }
}
