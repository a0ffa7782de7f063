// Stand-in for Minecraft's LootPool: a named roll count, its conditions and its entries.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    private final String name;
    private final NumberProvider rolls;
    private final List<LootItemCondition> conditions;
    private final List<LootPoolEntryContainer> entries;

    private LootPool(String name, NumberProvider rolls, List<LootItemCondition> conditions, List<LootPoolEntryContainer> entries) {
        this.name = name;
        this.rolls = rolls;
        this.conditions = conditions;
        this.entries = entries;
    }

    public static Builder lootPool() {
        return new Builder();
    }

    public String getName() { return name; }
    @Override public String toString() { return "LootPool[" + name + ", rolls " + rolls + ", " + conditions + ", " + entries + "]"; }

    public static class Builder {
        private String name;
        private NumberProvider rolls;
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder setRolls(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public Builder add(LootPoolEntryContainer.Builder entry) {
            entries.add(entry.build());
            return this;
        }

        public LootPool build() {
            // Unset rolls throw here. Minecraft's builder defaults rolls to a constant 1.
            if (rolls == null) throw new IllegalStateException("Rolls not set");
            return new LootPool(name, rolls, List.copyOf(conditions), List.copyOf(entries));
        }
    }
}
