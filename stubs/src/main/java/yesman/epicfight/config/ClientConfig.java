// Stand-in for Epic Fight's ClientConfig: the client options other mods touch.
package yesman.epicfight.config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;

public final class ClientConfig {
    /** Items that switch the player to combat mode when held. */
    public static List<Item> combatCategorizedItems = new ArrayList<>();

    private ClientConfig() {}
}
