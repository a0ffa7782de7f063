// Stand-in for Minecraft's ShieldItem: the blocking item base.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Properties properties) {
        super(properties);
    }
}
