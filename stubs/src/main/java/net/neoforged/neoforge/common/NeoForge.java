// Stand-in for NeoForge's NeoForge class: the game event bus (mod-bus events are refused on it).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder()
            .classChecker(type -> {
                if (IModBusEvent.class.isAssignableFrom(type))
                    throw new IllegalArgumentException(type + " is a mod-bus event, not a game event");
            })
            .build();
}
