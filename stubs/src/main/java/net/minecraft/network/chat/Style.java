// Stand-in for Minecraft's Style: a text component's formatting (its colour here).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor getColor) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(TextColor color) { return new Style(color); }

    public Style applyFormat(ChatFormatting format) { return withColor(TextColor.fromRgb(format.getColor())); }
}
