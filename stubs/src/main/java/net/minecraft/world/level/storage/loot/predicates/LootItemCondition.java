// Stand-in for Minecraft's LootItemCondition: a test a loot pool or entry must pass.
package net.minecraft.world.level.storage.loot.predicates;

/**
 * This has no test method, unlike Minecraft's, which is a Predicate of the loot context.
 */
public interface LootItemCondition {
    @FunctionalInterface
    interface Builder {
        LootItemCondition build();
    }
}
