// Stand-in for NeoForge's IQuadTransformer: edits a quad's packed vertex data.
package net.neoforged.neoforge.client.model;

import net.minecraft.client.renderer.block.model.BakedQuad;

@FunctionalInterface
public interface IQuadTransformer {
    /** Ints per vertex in a quad, and the offset of the packed light within a vertex. */
    int STRIDE = 8;
    int UV2 = 6;

    void processInPlace(BakedQuad quad);
}
