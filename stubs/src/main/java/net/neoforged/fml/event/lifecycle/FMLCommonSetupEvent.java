// Stand-in for FML's FMLCommonSetupEvent: common setup, after registries and configs.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
