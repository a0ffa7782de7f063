// Stand-in for Minecraft's LootPoolEntryContainer: one entry of a loot pool.
package net.minecraft.world.level.storage.loot.entries;

public abstract class LootPoolEntryContainer {
    public abstract static class Builder {
        public abstract LootPoolEntryContainer build();
    }
}
