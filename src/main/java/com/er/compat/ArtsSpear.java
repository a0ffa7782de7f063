package com.er.compat;

import com.er.ERAnimations;
import com.er.entity.SlashPalette;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

/**
 * Optional bridge to {@code bks_weapon_arts}' marble spear.
 *
 * <p>When that mod is loaded and its {@code spearFor} method resolves,
 * {@link #throwMarble} returns {@code true} and that mod's marble flies;
 * otherwise it returns {@code false} and this mod's chevron is used.
 *
 * <p>The call is reflection: one resolve, cached, so nothing here links
 * against the other mod.
 */
public final class ArtsSpear {

    private ArtsSpear() {}

    private static Method door;
    private static boolean looked;
    private static final AtomicBoolean WARNED = new AtomicBoolean();

    /**
     * Find the other mod's marble method, once. Null when it isn't there.
     */
    private static Method door() {
        // looked is set before the attempt, so a missing method is looked up once and every later
        // call returns false.
        if (!looked) {
            looked = true;
            if (ModList.get().isLoaded("bks_weapon_arts")) {
                try {
                    door = Class.forName("com.bk.arts.vfx.flight.SkillFx")
                            .getMethod("spearFor", ServerLevel.class,
                                    LivingEntity.class, String.class,
                                    Vec3.class, Vec3.class,
                                    float.class, double.class, float.class,
                                    double.class, boolean.class);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // The same WARNED guards both lookup and call failures, so at most one spear
                    // warning is logged.
                    if (WARNED.compareAndSet(false, true)) {
                        ERAnimations.LOGGER.warn("[spear] the weapon arts are "
                                + "installed but their marble door is not "
                                + "there - the chevron flies", e);
                    }
                }
            }
        }
        return door;
    }

    /**
     * Cast their marble, when theirs can.
     *
     * <p>The palette is passed as a school key string.
     *
     * @param big    the larger marble variant
     * @param damage the damage handed to the other mod
     * @return {@code true} when a marble flew
     */
    public static boolean throwMarble(LivingEntity caster, SlashPalette palette,
                                      Vec3 origin, Vec3 heading, boolean big,
                                      float damage) {
        Method m = door();
        // Palette is not checked here. schoolOf(null) throws inside the try below, so the caller
        // gets false, and the one warning is logged if it is still unused.
        if (m == null || caster == null
                || !(caster.level() instanceof ServerLevel level)) {
            return false;
        }
        try {
            // Arguments are positional and must follow the resolved signature: float, double,
            // float, double, boolean. damage is the middle float. Big passes 2.4f, 52.0, 2.6.
            // Small passes 2.8f, 40.0, 2.0.
            Object ok = m.invoke(null, level, caster, schoolOf(palette),
                    origin, heading,
                    big ? 2.4f : 2.8f,
                    big ? 52.0 : 40.0,
                    damage,
                    big ? 2.6 : 2.0,
                    big);
            return Boolean.TRUE.equals(ok);
        } catch (ReflectiveOperationException | RuntimeException e) {
            if (WARNED.compareAndSet(false, true)) {
                ERAnimations.LOGGER.warn("[spear] the arts' marble door refused - "
                        + "the chevron flies", e);
            }
            return false;
        }
    }

    /**
     * The other mod's school key for a palette. Moonlight shares the frost
     * school; anything unlisted is wind.
     */
    static String schoolOf(SlashPalette palette) {
        // These strings are the keys the other mod receives, and ArtsArc uses the same mapping.
        // Any palette without a case, including one added later, maps to "wind".
        return switch (palette) {
            case FIRE -> "fire";
            case FROST, MOONLIGHT -> "frost";
            case HOLY -> "holy";
            case MAGIC -> "magic";
            case GLINT -> "glintstone";
            case BOLT -> "lightning";
            case DARK -> "dark";
            case OCCULT -> "occult";
            case BLOOD -> "blood";
            case POISON -> "poison";
            default -> "wind";
        };
    }
}
