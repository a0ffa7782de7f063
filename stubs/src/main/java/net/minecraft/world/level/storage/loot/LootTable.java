// Stand-in for Minecraft's LootTable: named pools (with NeoForge's pool lookup and add).
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

public class LootTable {
    private final List<LootPool> pools = new ArrayList<>();

    /** The pool with this name, or null. */
    public LootPool getPool(String name) {
        for (LootPool pool : pools) {
            if (name.equals(pool.getName())) return pool;
        }
        return null;
    }

    public void addPool(LootPool pool) {
        if (pool.getName() != null && getPool(pool.getName()) != null) throw new IllegalArgumentException("Duplicate pool " + pool.getName());
        pools.add(pool);
    }
}
