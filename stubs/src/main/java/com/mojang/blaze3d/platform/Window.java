// Stand-in for Mojang's Window: only the GLFW handle (0 when no window was opened).
package com.mojang.blaze3d.platform;

public final class Window {
    private final long handle;

    public Window(long handle) {
        this.handle = handle;
    }

    public long getWindow() {
        return handle;
    }
}
