// Stand-in for Minecraft's Screen: an open menu (only whether one is open matters here).
package net.minecraft.client.gui.screens;

public abstract class Screen {
}
