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
 * Optional bridge to {@code bks_weapon_arts}' crescent.
 *
 * <p>When that mod is loaded and its {@code arcFor} method resolves,
 * {@link #throwCrescent} returns {@code true} and that mod's crescent flies;
 * otherwise it returns {@code false} and this mod's own crescent is used.
 *
 * <p>The call is reflection: one resolve, cached, so nothing here links
 * against the other mod.
 */
public final class ArtsArc {

    private ArtsArc() {}

    private static Method door;
    private static boolean looked;
    private static final AtomicBoolean WARNED = new AtomicBoolean();

    /**
     * Find the other mod's arc method, once. Null when it isn't there.
     */
    private static Method door() {
        // looked is set before the attempt, so a failed lookup is not retried and door stays null.
        if (!looked) {
            looked = true;
            if (ModList.get().isLoaded("bks_weapon_arts")) {
                try {
                    door = Class.forName("com.bk.arts.vfx.flight.SkillFx")
                            .getMethod("arcFor", ServerLevel.class,
                                    LivingEntity.class, String.class,
                                    Vec3.class, Vec3.class,
                                    float.class, float.class);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // WARNED is shared by the lookup and the call, so the class logs at most one
                    // warning for either failure.
                    if (WARNED.compareAndSet(false, true)) {
                        ERAnimations.LOGGER.warn("[arc] the weapon arts are "
                                + "installed but their arc door is not there - "
                                + "this mod's crescent flies", e);
                    }
                }
            }
        }
        return door;
    }

    /**
     * Fling their crescent, when theirs can.
     *
     * <p>The other mod keys its flight by a school string, the same one
     * {@link ArtsSpear} uses, so the school is asked of {@link ArtsSpear}.
     *
     * @return {@code true} only when the other mod flew one
     */
    public static boolean throwCrescent(LivingEntity caster, SlashPalette palette,
                                        Vec3 origin, Vec3 heading,
                                        float roll, float damage) {
        Method m = door();
        if (m == null || caster == null || palette == null
                || !(caster.level() instanceof ServerLevel level)) {
            return false;
        }
        try {
            // roll and damage are boxed to Float, which matches the float parameters resolved in
            // door().
            Object ok = m.invoke(null, level, caster,
                    ArtsSpear.schoolOf(palette), origin, heading, roll, damage);
            // A null result or any other non-Boolean result counts as not flown, and the caller
            // then uses this mod's crescent.
            return Boolean.TRUE.equals(ok);
        } catch (ReflectiveOperationException | RuntimeException e) {
            if (WARNED.compareAndSet(false, true)) {
                ERAnimations.LOGGER.warn("[arc] the arts' arc door refused - "
                        + "this mod's crescent flies", e);
            }
            return false;
        }
    }
}
