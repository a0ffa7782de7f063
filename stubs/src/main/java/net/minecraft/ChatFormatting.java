// Stand-in for Minecraft's ChatFormatting: the text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY(0x555555),
    GRAY(0xAAAAAA);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() { return color; }
}
