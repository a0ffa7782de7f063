// Stand-in for FML's FMLEnvironment: the stand-in runs as a client with an integrated server.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
}
