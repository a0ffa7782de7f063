// Stand-in for NeoForge's QuadTransformers: the emissivity transformer.
package net.neoforged.neoforge.client.model;

public final class QuadTransformers {
    private QuadTransformers() {}

    /** Sets every vertex's packed light to full block and sky light. */
    public static IQuadTransformer settingMaxEmissivity() {
        return quad -> {
            int[] v = quad.getVertices();
            for (int i = IQuadTransformer.UV2; i < v.length; i += IQuadTransformer.STRIDE) v[i] = 0xF000F0;
        };
    }
}
