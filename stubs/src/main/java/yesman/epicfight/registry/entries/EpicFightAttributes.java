// Stand-in for Epic Fight's EpicFightAttributes: Epic Fight's entity attributes (stamina, impact).
package yesman.epicfight.registry.entries;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

/**
 * These are direct, unregistered holders in this stub, while Epic Fight registers its attributes
 * in the game's registry.
 */
public final class EpicFightAttributes {
    public static final Holder<Attribute> MAX_STAMINA = Holder.direct(new RangedAttribute("attribute.name.epicfight.stamina", 15.0, 0.0, 1024.0));
    public static final Holder<Attribute> IMPACT = Holder.direct(new RangedAttribute("attribute.name.epicfight.impact", 0.5, 0.0, 1024.0));

    private static final ResourceLocation IMPACT_MODIFIER = ResourceLocation.fromNamespaceAndPath("epicfight", "impact_modifier");

    private EpicFightAttributes() {}

    /** A weapon's added impact. */
    public static AttributeModifier getImpactModifier(float value) {
        return new AttributeModifier(IMPACT_MODIFIER, value, AttributeModifier.Operation.ADD_VALUE);
    }
}
