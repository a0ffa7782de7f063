// Stand-in for Epic Fight's Style: how a weapon is held; Epic Fight's own are CapabilityItem.Styles, mods add enums.
package yesman.epicfight.world.capabilities.item;

import java.util.concurrent.atomic.AtomicInteger;

public interface Style {
    /** Hands out universal ordinals to Epic Fight's and every mod's styles. */
    EnumManager ENUM_MANAGER = new EnumManager();

    boolean canUseOffhand();

    int universalOrdinal();

    final class EnumManager {
        private final AtomicInteger next = new AtomicInteger();

        public int assign(Style style) {
            return next.getAndIncrement();
        }
    }
}
