/*
 * Registers six Epic Fight weapon-innate skills. All six are instances of GreatswordHeavySkill and
 * differ only in the animation clips and options passed to its constructor. Each registration
 * lambda builds its skill through heavy, which gives every skill the same resource and activation
 * settings. The lambda then copies the result into a matching static Skill field so other code can
 * read it without the holder. Those fields stay null until the registry runs the lambdas, which
 * needs register to have attached SKILLS to the mod event bus first.
 */
package com.er.skill;

import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;
import com.er.gameasset.SwordAnimations;
import com.er.gameasset.TachiAnimations;
import com.er.gameasset.ThrustAnimations;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import yesman.epicfight.registry.EpicFightRegistries;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;

public class ERSkills {
    public static final DeferredRegister<Skill> SKILLS = DeferredRegister.create(EpicFightRegistries.Keys.SKILL, "er_animations");

    /**
     * Each of these is assigned only inside its holder's registration lambda below, so it reads
     * null before registration.
     */
    public static Skill GREATSWORD_HEAVY;
    public static Skill CLAYMORE_THRUST;
    public static Skill KATANA_THRUST;
    public static Skill COLOSSAL_THRUST;
    public static Skill TACHI_HEAVY;
    public static Skill SWORD_THRUST;

    /**
     * Only the builder is passed to GreatswordHeavySkill here, so this skill chooses no clip sets
     * of its own.
     */
    public static final DeferredHolder<Skill, GreatswordHeavySkill> GREATSWORD_HEAVY_HOLDER = SKILLS.register("greatsword_heavy", key -> {
        GreatswordHeavySkill skill = heavy(GreatswordHeavySkill::new, key);
        GREATSWORD_HEAVY = skill;
        return skill;
    });

    public static final DeferredHolder<Skill, GreatswordHeavySkill> CLAYMORE_THRUST_HOLDER = SKILLS.register("claymore_thrust", key -> {
        // One explicit clip set is given: two claymore charge and thrust pairs plus the greatsword
        // run and air heavies. The other two constructor arguments come from the greatswordOneHand
        // and greatswordPowerstance factories rather than from explicit clip sets.
        GreatswordHeavySkill skill = heavy(builder -> new GreatswordHeavySkill(builder, new GreatswordHeavySkill.HeavyClips(
                ThrustAnimations.CLAYMORE_CHARGE, ThrustAnimations.CLAYMORE, ThrustAnimations.CLAYMORE_SECOND_CHARGE, ThrustAnimations.CLAYMORE_SECOND,
                GreatswordAnimations.RUN_HEAVY, GreatswordAnimations.AIR_HEAVY), GreatswordHeavySkill.greatswordOneHand(), GreatswordHeavySkill.greatswordPowerstance()),
                key);
        CLAYMORE_THRUST = skill;
        return skill;
    });

    public static final DeferredHolder<Skill, GreatswordHeavySkill> COLOSSAL_THRUST_HOLDER = SKILLS.register("colossal_thrust", key -> {
        // The three clip sets differ by prefix: unprefixed colossal clips, then OH_ clips
        // throughout, then the OH_ charges and thrusts with PS_ run and air heavies. THRUST fills
        // both attack slots, so the second stage plays the same thrust after its own charge.
        // COLOSSAL_MIN_CHARGE_TICKS is an extra argument that no other skill here passes.
        GreatswordHeavySkill skill = heavy(builder -> new GreatswordHeavySkill(builder,
                new GreatswordHeavySkill.HeavyClips(ColossalGreatswordAnimations.CHARGE, ColossalGreatswordAnimations.THRUST,
                        ColossalGreatswordAnimations.SECOND_CHARGE, ColossalGreatswordAnimations.THRUST,
                        ColossalGreatswordAnimations.RUN_HEAVY, ColossalGreatswordAnimations.AIR_HEAVY),
                new GreatswordHeavySkill.HeavyClips(ColossalGreatswordAnimations.OH_CHARGE, ColossalGreatswordAnimations.OH_THRUST,
                        ColossalGreatswordAnimations.OH_SECOND_CHARGE, ColossalGreatswordAnimations.OH_THRUST,
                        ColossalGreatswordAnimations.OH_RUN_HEAVY, ColossalGreatswordAnimations.OH_AIR_HEAVY),
                new GreatswordHeavySkill.HeavyClips(ColossalGreatswordAnimations.OH_CHARGE, ColossalGreatswordAnimations.OH_THRUST,
                        ColossalGreatswordAnimations.OH_SECOND_CHARGE, ColossalGreatswordAnimations.OH_THRUST,
                        ColossalGreatswordAnimations.PS_RUN_HEAVY, ColossalGreatswordAnimations.PS_AIR_HEAVY),
                GreatswordHeavySkill.COLOSSAL_MIN_CHARGE_TICKS), key);
        COLOSSAL_THRUST = skill;
        return skill;
    });

    public static final DeferredHolder<Skill, GreatswordHeavySkill> TACHI_HEAVY_HOLDER = SKILLS.register("tachi_heavy", key -> {
        // As with the colossal skill, HEAVY_ATTACK fills both attack slots. The third set borrows
        // GreatswordAnimations' PS_ run and air heavies instead of tachi ones.
        GreatswordHeavySkill skill = heavy(builder -> new GreatswordHeavySkill(builder,
                new GreatswordHeavySkill.HeavyClips(TachiAnimations.HEAVY_CHARGE, TachiAnimations.HEAVY_ATTACK,
                        TachiAnimations.SECOND_CHARGE, TachiAnimations.HEAVY_ATTACK,
                        TachiAnimations.RUN_HEAVY, TachiAnimations.AIR_HEAVY),
                new GreatswordHeavySkill.HeavyClips(TachiAnimations.OH_HEAVY_CHARGE, TachiAnimations.OH_HEAVY_ATTACK,
                        TachiAnimations.OH_SECOND_CHARGE, TachiAnimations.OH_HEAVY_ATTACK,
                        TachiAnimations.OH_RUN_HEAVY, TachiAnimations.OH_AIR_HEAVY),
                new GreatswordHeavySkill.HeavyClips(TachiAnimations.OH_HEAVY_CHARGE, TachiAnimations.OH_HEAVY_ATTACK,
                        TachiAnimations.OH_SECOND_CHARGE, TachiAnimations.OH_HEAVY_ATTACK,
                        GreatswordAnimations.PS_RUN_HEAVY, GreatswordAnimations.PS_AIR_HEAVY)),
                key);
        TACHI_HEAVY = skill;
        return skill;
    });

    // katana thrust heavy: thrust clips with the katana's run/air heavies
    public static final DeferredHolder<Skill, GreatswordHeavySkill> KATANA_THRUST_HOLDER = SKILLS.register("katana_thrust", key -> {
        // The second and third sets share the same OH_ katana thrust clips and differ only in
        // their run and air heavies, OH_ versus PS_.
        GreatswordHeavySkill skill = heavy(builder -> new GreatswordHeavySkill(builder, new GreatswordHeavySkill.HeavyClips(
                ThrustAnimations.KATANA_CHARGE, ThrustAnimations.KATANA, ThrustAnimations.KATANA_SECOND_CHARGE, ThrustAnimations.KATANA_SECOND,
                KatanaAnimations.RUN_HEAVY, KatanaAnimations.AIR_HEAVY),
                new GreatswordHeavySkill.HeavyClips(
                        ThrustAnimations.KATANA_OH_CHARGE, ThrustAnimations.KATANA_OH, ThrustAnimations.KATANA_OH_SECOND_CHARGE, ThrustAnimations.KATANA_OH_SECOND,
                        KatanaAnimations.OH_RUN_HEAVY, KatanaAnimations.OH_AIR_HEAVY),
                new GreatswordHeavySkill.HeavyClips(
                        ThrustAnimations.KATANA_OH_CHARGE, ThrustAnimations.KATANA_OH, ThrustAnimations.KATANA_OH_SECOND_CHARGE, ThrustAnimations.KATANA_OH_SECOND,
                        KatanaAnimations.PS_RUN_HEAVY, KatanaAnimations.PS_AIR_HEAVY)
                ), key);
        KATANA_THRUST = skill;
        return skill;
    });

    // sword thrust heavy: the katana thrust clips with the sword's run/air heavies
    public static final DeferredHolder<Skill, GreatswordHeavySkill> SWORD_THRUST_HOLDER = SKILLS.register("sword_thrust", key -> {
        // Every thrust clip here is the same as in KATANA_THRUST_HOLDER, so changing a katana
        // thrust clip in ThrustAnimations changes both skills.
        GreatswordHeavySkill skill = heavy(builder -> new GreatswordHeavySkill(builder, new GreatswordHeavySkill.HeavyClips(
                ThrustAnimations.KATANA_CHARGE, ThrustAnimations.KATANA, ThrustAnimations.KATANA_SECOND_CHARGE, ThrustAnimations.KATANA_SECOND,
                SwordAnimations.RUN_HEAVY, SwordAnimations.AIR_HEAVY),
                new GreatswordHeavySkill.HeavyClips(
                        ThrustAnimations.KATANA_OH_CHARGE, ThrustAnimations.KATANA_OH, ThrustAnimations.KATANA_OH_SECOND_CHARGE, ThrustAnimations.KATANA_OH_SECOND,
                        SwordAnimations.OH_RUN_HEAVY, SwordAnimations.OH_AIR_HEAVY),
                new GreatswordHeavySkill.HeavyClips(
                        ThrustAnimations.KATANA_OH_CHARGE, ThrustAnimations.KATANA_OH, ThrustAnimations.KATANA_OH_SECOND_CHARGE, ThrustAnimations.KATANA_OH_SECOND,
                        SwordAnimations.PS_RUN_HEAVY, SwordAnimations.PS_AIR_HEAVY)
                ), key);
        SWORD_THRUST = skill;
        return skill;
    });

    public static void register(IEventBus modBus) {
        SKILLS.register(modBus);
    }

    private static GreatswordHeavySkill heavy(Function<WeaponInnateSkill.Builder<?>, GreatswordHeavySkill> constructor,
                                              ResourceLocation key) {
        // The builder is created with the given constructor, and build(key) is expected to produce
        // its instance. The cast holds only because every constructor passed in this class returns
        // a GreatswordHeavySkill.
        WeaponInnateSkill.Builder<?> builder = WeaponInnateSkill.createWeaponInnateBuilder(constructor);
        // These two settings apply to all six skills, so changing either one changes every skill
        // registered here.
        builder.setResource(Skill.Resource.NONE);
        builder.setActivateType(Skill.ActivateType.HELD);
        return (GreatswordHeavySkill) builder.build(key);
    }
}
