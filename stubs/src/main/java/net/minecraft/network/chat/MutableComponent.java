// Stand-in for Minecraft's MutableComponent: a component whose style can be changed.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key) {
        this.text = text;
        this.key = key;
    }

    /**
     * Gives a translatable's key, where Minecraft gives its translated text in the current
     * language.
     */
    @Override public String getString() { return key != null ? key : text; }
    @Override public Style getStyle() { return style; }

    public MutableComponent withStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        this.style = style.applyFormat(format);
        return this;
    }

    @Override public String toString() { return getString(); }
}
