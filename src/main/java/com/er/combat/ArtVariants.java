package com.er.combat;

import com.er.item.LegendaryGreatswordItem;
import com.er.vfx.effect.Art;
import com.er.vfx.effect.ArtOrigin;
import com.er.weapon.UniquePower;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Which art a weapon casts on each ability slot ({@link ArtSlot}): some slots always cast a fixed
 * art, the others look the art up by the weapon's {@link ArtSchool}.
 */
public final class ArtVariants
{
    private ArtVariants() {}

    /**
     * The school a weapon's slot art is read by: a legendary greatsword's {@link UniquePower},
     * otherwise the stack's {@link WeaponProperty}.
     */
    public enum ArtSchool {FIRE, FROST, STORM, VOID, HOLY, MOON, DEEP, GALE, DEATH}

    /**
     * An ability slot and its cast tuning. Slots with {@link #always()} set cast that art whatever
     * the school; the rest resolve through {@link #TABLE}.
     */
    public enum ArtSlot
    {
        /**
         * The arguments are power (damage multiplier), fireAt (0..1 animation fraction) and roll.
         * With 10 attack damage, STOMP deals 5.
         */
        STOMP(0.50f, 0.60f, 90f),
        VACUUM_SLASH(1.0f, 0.85f, 90f),
        IMPALING_THRUST(0.50f, 0.55f, 90f),
        /** Fires only under the moonlight stance. */
        GS_STANCE_1(1f, 0.55f, 65f, "MOONVEIL", 0.2, 0),
        /** Fires only under the moonlight stance. */
        GS_STANCE_2(1f, 0.55f, 150f, "TRIPLE_LANCE", -0.75, -60f, 1.05),
        /** Fires only under the magic katana stance. */
        KATANA_STANCE_1(1f, 0.15f, 75f, "MOONVEIL"),
        /** Fires only under the magic katana stance. */
        KATANA_STANCE_2(1f, 0.3f, -15f, "MOONVEIL"),
        VORTEX(0.75f, 0f, 0f);

        private final float power;
        private final float fireAt;
        /** Roll in degrees handed to {@link Art#moonveilFor} when the slot casts a moonveil. */
        private final float roll;
        /** The art this slot always casts, school or no. Null = the schooled table read. */
        private final String always;
        /** Blocks below the caster's eyes of the blade launch point. */
        private final double drop;
        /** Pitch in degrees handed to {@link ArtOrigin#castFrom} for the throw. */
        private final float pitch;
        /** Blocks ahead of the caster of the blade launch point. */
        private final double forward;
        /** Animation fraction for aiming; defaults to {@link #fireAt}. */
        private final float aimAt;

        /** Defaults: no fixed art, no drop, zero pitch, 1.8 blocks forward, {@code aimAt} = {@code fireAt}. */
        ArtSlot(float power, float fireAt, float roll) { this(power, fireAt, roll, null, 0, 0f, 1.8); }

        /**
         * Unset launch values default to no drop, zero pitch and 1.8 blocks forward.
         */
        ArtSlot(float power, float fireAt, float roll, String always) { this(power, fireAt, roll, always, 0, 0f, 1.8); }

        ArtSlot(float power, float fireAt, float roll, String always, double drop, float pitch)
        {
            this(power, fireAt, roll, always, drop, pitch, 1.8);
        }

        ArtSlot(float power, float fireAt, float roll, String always, double drop, float pitch, double forward)
        {
            // aimAt falls back to fireAt when it is not given.
            this(power, fireAt, roll, always, drop, pitch, forward, fireAt);
        }

        ArtSlot(float power, float fireAt, float roll, String always, double drop, float pitch, double forward,
                float aimAt) {
            this.power = power;
            this.fireAt = fireAt;
            this.roll = roll;
            this.always = always;
            this.drop = drop;
            this.pitch = pitch;
            this.forward = forward;
            this.aimAt = aimAt;
        }

        /** Blocks ahead of the caster of the launch point. */
        public double forward()
        {
            return forward;
        }

        /** Animation fraction for aiming. */
        public float aimAt()
        {
            return aimAt;
        }

        /** The fixed art name, or null for the schooled slots. */
        String always() { return always; }

        /** Blocks below the eyes of the launch point. */
        public double drop() { return drop; }

        /** The throw's pitch in degrees. */
        public float pitch() { return pitch; }

        /** Damage multiplier applied to the caster's attack damage. */
        public float power()
        {
            return power;
        }

        /** The cast point as a 0..1 fraction of the animation. */
        public float fireAt()
        {
            return fireAt;
        }

        /** The moonveil roll in degrees. */
        public float roll()
        {
            return roll;
        }
    }

    /**
     * A raw table row: the schooled cast on a slot.
     *
     * @param slot   the weapon slot
     * @param school the school that selects this row
     * @param art    the {@link Art} enum name
     */
    private record Row(ArtSlot slot, ArtSchool school, String art) {}

    /**
     * Each slot/school pair may appear once. A school with no row for a schooled slot casts
     * nothing: STOMP under HOLY, for example.
     */
    private static final Row[] RAW = {
            new Row(ArtSlot.STOMP, ArtSchool.FIRE, "WAVE_OF_CINDERS"),
            new Row(ArtSlot.STOMP, ArtSchool.DEEP, "WAVE_OF_THE_DEEP"),
            new Row(ArtSlot.STOMP, ArtSchool.GALE, "WAVE_OF_GALES"),
            new Row(ArtSlot.STOMP, ArtSchool.VOID, "WAVE_OF_THE_VOID"),
            new Row(ArtSlot.STOMP, ArtSchool.FROST, "WAVE_OF_RIME"),
            new Row(ArtSlot.VACUUM_SLASH, ArtSchool.FIRE, "ELEMENTAL_SLASH"),
            new Row(ArtSlot.VACUUM_SLASH, ArtSchool.DEEP, "WAVE_OF_THE_DEEP"),
            new Row(ArtSlot.VACUUM_SLASH, ArtSchool.GALE, "WAVE_OF_GALES"),
            new Row(ArtSlot.VACUUM_SLASH, ArtSchool.VOID, "WAVE_OF_THE_VOID"),
            new Row(ArtSlot.VACUUM_SLASH, ArtSchool.FROST, "WAVE_OF_RIME"),
            new Row(ArtSlot.VACUUM_SLASH, ArtSchool.DEATH, "ELEMENTAL_SLASH"),
            new Row(ArtSlot.VACUUM_SLASH, ArtSchool.MOON, "MOONVEIL"),
            new Row(ArtSlot.IMPALING_THRUST, ArtSchool.FIRE, "FLAME_SPEAR"),
            new Row(ArtSlot.IMPALING_THRUST, ArtSchool.HOLY, "GRACE_SPEAR"),
            new Row(ArtSlot.IMPALING_THRUST, ArtSchool.STORM, "SPARK_SPEAR"),
            new Row(ArtSlot.IMPALING_THRUST, ArtSchool.VOID, "DREAD_SPEAR"),
            new Row(ArtSlot.IMPALING_THRUST, ArtSchool.FROST, "FROST_SPEAR"),
            new Row(ArtSlot.IMPALING_THRUST, ArtSchool.DEATH, "DEATH_RAY"),
            new Row(ArtSlot.IMPALING_THRUST, ArtSchool.MOON, "SUNBEAM"),
            new Row(ArtSlot.IMPALING_THRUST, ArtSchool.DEEP, "SPIRIT_ORB"),
            new Row(ArtSlot.IMPALING_THRUST, ArtSchool.GALE, "VOLLEY"),
    };

    /**
     * Slot → school → art, built once from {@link #RAW}. An unknown art name or a cell listed
     * twice throws when the class loads.
     */
    private static final Map<ArtSlot, Map<ArtSchool, Art>> TABLE;

    static
    {
        // The table is built in a local and published to TABLE only after every row has passed
        // both checks.
        Map<ArtSlot, Map<ArtSchool, Art>> table = new EnumMap<>(ArtSlot.class);
        for (Row row : RAW)
        {
            final Art art;
            try
            {
                art = Art.valueOf(row.art());
            }
            catch (IllegalArgumentException e)
            {
                // Thrown from a static initializer, this surfaces as ExceptionInInitializerError,
                // and the class cannot be used afterwards.
                throw new IllegalStateException(
                        "[art-variants] no Art named '" + row.art() + "' for "
                                + row.slot() + " / " + row.school() + " — this table and the catalogue have drifted apart", e);
            }
            // put returns the previous value, so non-null means the slot/school pair was already
            // filled.
            Art clash = table.computeIfAbsent(row.slot(), s -> new EnumMap<>(ArtSchool.class))
                    .put(row.school(), art);
            if (clash != null)
            {
                throw new IllegalStateException("[art-variants] " + row.slot() + " / " + row.school()
                        + " is listed twice (" + clash + " then " + art + ")");
            }
        }
        TABLE = table;
    }

    /**
     * The moonveil variants: {@link #fire} casts these through {@link Art#moonveilFor} with the
     * slot's roll instead of a plain cast.
     */
    private static final Set<Art> ROLLED = EnumSet.of(Art.MOONVEIL,
            Art.MOONVEIL_FIRE, Art.MOONVEIL_ICE, Art.MOONVEIL_BOLT, Art.MOONVEIL_HOLY, Art.MOONVEIL_VOID);

    /**
     * The weapon's school in the caster's main hand, or null for none.
     */
    public static ArtSchool schoolOf(LivingEntity caster)
    {
        return caster == null ? null : schoolOf(caster.getMainHandItem());
    }

    private static ArtSchool schoolOf(ItemStack stack)
    {
        if (stack == null || stack.isEmpty())
        {
            return null;
        }
        // A legendary greatsword's property is never consulted, and a null power gives no school.
        if (stack.getItem() instanceof LegendaryGreatswordItem uniqueWeapon)
        {
            // A legendary greatsword's power decides its school, whatever its property
            UniquePower power = uniqueWeapon.power();
            return power == null ? null : schoolOf(power);
        }
        WeaponProperty property = WeaponProperties.get(stack);
        return property == null ? null : schoolOf(property);
    }

    /** School of a legendary power; the others have none. */
    private static ArtSchool schoolOf(UniquePower power)
    {
        // There is no default branch, so a new UniquePower constant fails to compile until it is
        // mapped here.
        return switch (power)
        {
            case DARK_MOON -> ArtSchool.MOON;
            case GOLDEN_ORDER -> ArtSchool.HOLY;
            case BLASPHEMOUS -> ArtSchool.FIRE;
            case SOLITUDE, CRUCIBLE, COLOSSUS, MOONKNIGHT -> null;
        };
    }

    /** School of a plain weapon's property. */
    private static ArtSchool schoolOf(WeaponProperty property)
    {
        // The same exhaustiveness rule applies to WeaponProperty. MAGIC and GLINTSTONE both give
        // MOON.
        return switch (property)
        {
            case LIGHTNING -> ArtSchool.STORM;
            case FRENZY, VELVET -> null;
            case FIERY -> ArtSchool.FIRE;
            case FROSTY -> ArtSchool.FROST;
            case HOLY -> ArtSchool.HOLY;
            case MAGIC -> ArtSchool.MOON;
            case DARK -> ArtSchool.VOID;
            case OCCULT -> ArtSchool.DEEP;
            case GLINTSTONE -> ArtSchool.MOON;
            case BLOODY -> ArtSchool.DEATH;
            case POISONOUS -> ArtSchool.GALE;
            case PLAIN, SIMPLE, SHARP, RAW, REFINED -> null;
        };
    }

    /**
     * The art id stamped on the caster's main-hand stack. The art component wins; a missing or
     * blank component falls back to the built-in default art for the stack.
     */
    private static String artOn(LivingEntity caster)
    {
        ItemStack stack = caster.getMainHandItem();
        if (stack.isEmpty())
        {
            return null;
        }
        String component = artComponent(stack);
        // A blank component counts as absent, so the built-in default applies.
        return component == null ? builtInArt(stack)
                : component.isBlank() ? builtInArt(stack) : component;
    }

    /** The arts addon's "art" component value, or null when the component type or value is absent. */
    private static String artComponent(ItemStack stack)
    {
        // The type is looked up on every call, and an unregistered type means no component value.
        DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ART_COMPONENT);
        if (type == null)
        {
            return null;
        }
        Object value = stack.get(type);
        // A value of any other type counts as absent.
        return value instanceof String s ? s : null;
    }

    /**
     * The addon's built-in art for the stack, looked up reflectively. Null, and no further lookups,
     * once the addon turns out to be missing or the call fails.
     */
    private static String builtInArt(ItemStack stack)
    {
        if (defaultArtLookup == null)
        {
            // Once a lookup has failed, every later call returns null without retrying.
            if (defaultArtMissing)
            {
                return null;
            }
            try
            {
                // Class.forName can fail with LinkageError subclasses as well as
                // ReflectiveOperationException, hence the wide catch.
                defaultArtLookup = Class.forName("com.bk.arts.art.DefaultArts").getMethod("forStack", ItemStack.class);
            }
            catch (ReflectiveOperationException | RuntimeException | LinkageError e)
            {
                defaultArtMissing = true;
                return null;
            }
        }
        try
        {
            // The method is static, so the receiver is null. A non-String result throws
            // ClassCastException, which the catch below treats like a missing addon.
            return (String) defaultArtLookup.invoke(null, stack);
        }
        catch (ReflectiveOperationException | RuntimeException | LinkageError e)
        {
            // Both fields are static, so clearing the Method and setting the flag disables the
            // lookup for the rest of the process.
            defaultArtMissing = true;
            defaultArtLookup = null;
            return null;
        }
    }

    private static final ResourceLocation ART_COMPONENT =
            ResourceLocation.fromNamespaceAndPath("bks_weapon_arts", "art");

    private static final String ART_TAG = "BKArt";

    private static final String MOONLIGHT_STANCE = "stance_moonlight";

    private static final String MAGIC_KATANA_STANCE = "katana_stance_magic";

    private static Method defaultArtLookup;

    private static boolean defaultArtMissing;

    private static final String ARTS_NAMESPACE = "bks_weapon_arts";

    /** Whether {@code stamped} is the art {@code bareId}, with or without the addon namespace. */
    private static boolean isArt(String stamped, String bareId)
    {
        // Accepts "stance_moonlight" or "bks_weapon_arts:stance_moonlight"; any other namespace
        // does not match. A null stamp never matches.
        return stamped != null && (stamped.equals(bareId)
                || stamped.equals(ARTS_NAMESPACE + ":" + bareId));
    }

    /** Whether the caster's weapon carries the moonlight stance art. */
    private static boolean isMoonlightStance(LivingEntity caster)
    {
        return isArt(artOn(caster), MOONLIGHT_STANCE);
    }

    /** Whether the caster's weapon carries the magic katana stance art. */
    private static boolean isMagicKatanaStance(LivingEntity caster)
    {
        return isArt(artOn(caster), MAGIC_KATANA_STANCE);
    }

    /**
     * Starts a schooled slot's windup on the server: an elemental slash begins charging here.
     * Slots with a fixed art do nothing.
     */
    public static void begin(LivingEntity caster, ArtSlot slot)
    {
        // Fixed-art slots have no windup, so only schooled slots can reach ElementalSlash.
        if (caster == null || slot == null || caster.level().isClientSide
                || slot.always() != null)
        {
            return;
        }
        ArtSchool school = schoolOf(caster);
        Map<ArtSchool, Art> row = school == null ? null : TABLE.get(slot);
        Art art = row == null ? null : row.get(school);
        // Only an ELEMENTAL_SLASH cell starts a charge here; other arts have nothing to begin.
        if (art == Art.ELEMENTAL_SLASH)
        {
            ElementalSlash.begin(caster, ElementalSlash.wakeKey(school), 24);
        }
    }

    /**
     * Throws the weapon's slot art from the blade launch point. Stance slots only fire under their
     * stance; schooled slots with no art for the weapon's school do nothing.
     */
    public static void fire(LivingEntity caster, ArtSlot slot)
    {
        if (caster == null || slot == null || !(caster.level() instanceof ServerLevel level))
        {
            return;
        }
        // The stance is checked at fire time, so leaving the stance during the delay drops the
        // throw.
        if (slot == ArtSlot.GS_STANCE_1 || slot == ArtSlot.GS_STANCE_2)
        {
            if (!isMoonlightStance(caster))
            {
                return;
            }
        }
        if (slot == ArtSlot.KATANA_STANCE_1 || slot == ArtSlot.KATANA_STANCE_2)
        {
            if (!isMagicKatanaStance(caster))
            {
                return;
            }
        }
        final Art art;
        if (slot.always() != null)
        {
            // Fixed names are resolved on each fire rather than checked at load like RAW, so each
            // must match an Art constant exactly.
            art = Art.valueOf(slot.always());
        }
        else
        {
            ArtSchool school = schoolOf(caster);
            Map<ArtSchool, Art> row = school == null ? null : TABLE.get(slot);
            art = row == null ? null : row.get(school);
        }
        // No school, or no cell for that school, ends the throw silently.
        if (art == null)
        {
            return;
        }
        // The landing point is the caster's ground; the blade point is the launch origin
        Vec3 at = ArtOrigin.ground(caster);
        float damage = (float) (caster.getAttributeValue(Attributes.ATTACK_DAMAGE) * slot.power());
        ArtOrigin.castFrom(ArtOrigin.blade(caster, slot.forward(), slot.drop()), slot.pitch(), () -> {
            // Only arts in ROLLED get the slot's roll. Every other art, including GS_STANCE_2's
            // TRIPLE_LANCE, is a plain cast.
            if (ROLLED.contains(art))
            {
                Art.moonveilFor(level, caster, at, damage, art, slot.roll());
            }
            else
            {
                art.cast(level, caster, at, damage);
            }
        });
    }
}
