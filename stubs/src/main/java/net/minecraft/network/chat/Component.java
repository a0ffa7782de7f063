// Stand-in for Minecraft's Component: chat/tooltip text, literal or a translation key.
package net.minecraft.network.chat;

public interface Component {
    /** The text: a literal's contents, a translatable's key. */
    String getString();

    Style getStyle();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    /**
     * getString gives the key itself; Minecraft gives its translation.
     */
    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key);
    }
}
