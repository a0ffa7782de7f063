// Stand-in for BK's Weapon Arts SkillFx: the marble spear and crescent arc flights, recorded when cast.
package com.bk.arts.vfx.flight;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class SkillFx {
    public record Flight(String kind, LivingEntity caster, String school, Vec3 origin, Vec3 heading, float damage) {}

    /** Every flight cast, in order. */
    public static final List<Flight> CAST = new CopyOnWriteArrayList<>();

    private SkillFx() {}

    public static boolean spearFor(ServerLevel level, LivingEntity caster, String school, Vec3 origin, Vec3 heading,
            float speed, double range, float damage, double radius, boolean big) {
        CAST.add(new Flight(big ? "spear_big" : "spear", caster, school, origin, heading, damage));
        return true;
    }

    public static boolean arcFor(ServerLevel level, LivingEntity caster, String school, Vec3 origin, Vec3 heading,
            float roll, float damage) {
        CAST.add(new Flight("arc", caster, school, origin, heading, damage));
        return true;
    }
}
