package com.er.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.IQuadTransformer;
import net.neoforged.neoforge.client.model.QuadTransformers;

import org.jetbrains.annotations.Nullable;

/** Wraps a baked weapon model so its "_e" and "_flakes" texture layers are fully
 *  emissive - they then render at full brightness in the dark. Quad copies are cached per
 *  cull-face, so this is cheap. */
public class EmissiveModelWrapper extends BakedModelWrapper<BakedModel> {

    /**
     * Sets every processed vertex to full emissivity.
     */
    private static final IQuadTransformer EMISSIVE = QuadTransformers.settingMaxEmissivity();
    /**
     * The key is the cull face only, or null for unculled quads, which HashMap accepts. State and
     * rand are not part of the key, so the first result for a side is reused on every later call.
     */
    private final Map<Direction, List<BakedQuad>> cache = new HashMap<>();

    public EmissiveModelWrapper(BakedModel original) {
        super(original);
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
        List<BakedQuad> base = super.getQuads(state, side, rand);
        return cache.computeIfAbsent(side, s -> transform(base));
    }

    private static List<BakedQuad> transform(List<BakedQuad> in) {
        List<BakedQuad> out = new ArrayList<>(in.size());
        for (BakedQuad quad : in) {
            String path = quad.getSprite().contents().name().getPath();
            // Only sprites named "..._e" or "..._flakes" become emissive; everything else is kept as is.
            if (!path.endsWith("_e") && !path.endsWith("_flakes")) {
                out.add(quad);
                continue;
            }
            // The copy gets its own vertex array, so processing it in place leaves the original
            // quad unchanged.
            BakedQuad copy = new BakedQuad(quad.getVertices().clone(), quad.getTintIndex(),
                    quad.getDirection(), quad.getSprite(), quad.isShade());
            EMISSIVE.processInPlace(copy);
            out.add(copy);
        }
        return out;
    }
}
