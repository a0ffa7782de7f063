package com.er.config;

import com.er.ERAnimations;
import com.er.registry.ERItems;
import com.er.status.StatusType;
import com.er.weapon.UniquePower;
import com.er.weapon.WeaponProperty;
import com.er.weapon.WeaponTrait;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Mod tunables. Damage values are the ATTACK DAMAGE SHOWN ON THE TOOLTIP (player base 1, so a fist is 1).
 *  NB attack SPEED is deliberately NOT configurable — the animations are paced against it. */
public final class ERConfig {
    public static final ModConfigSpec SPEC;

    // ── weapons: id → default TOOLTIP attack damage ─────────────────────────────────────────────────────
    private static final Map<String, Double> WEAPON_DEFAULTS = new LinkedHashMap<>();
    static {
        WEAPON_DEFAULTS.put("lordsworns_greatsword", 10.0);
        WEAPON_DEFAULTS.put("tachi", 10.0);
        WEAPON_DEFAULTS.put("dismounter", 10.0);
        WEAPON_DEFAULTS.put("bloodhounds_fang", 9.0);
        WEAPON_DEFAULTS.put("hefty_scimitar", 11.0);
        WEAPON_DEFAULTS.put("knights_greatsword", 10.0);
        WEAPON_DEFAULTS.put("banished_knights_greatsword", 10.0);
        WEAPON_DEFAULTS.put("bastard_sword", 9.0);
        WEAPON_DEFAULTS.put("claymore", 10.0);
        WEAPON_DEFAULTS.put("executioners_greatsword", 11.0);
        WEAPON_DEFAULTS.put("flamberge", 9.0);
        WEAPON_DEFAULTS.put("forked_greatsword", 9.0);
        WEAPON_DEFAULTS.put("gargoyles_greatsword", 11.0);
        WEAPON_DEFAULTS.put("colossal_greatsword", 12.0);
        WEAPON_DEFAULTS.put("astora_colossal_greatsword", 11.0);
        WEAPON_DEFAULTS.put("cathedral_knight_colossal_greatsword", 12.0);
        WEAPON_DEFAULTS.put("lothric_knight_colossal_greatsword", 12.0);
        WEAPON_DEFAULTS.put("troll_knights_colossal_sword", 13.0);
        WEAPON_DEFAULTS.put("watchdogs_colossal_greatsword", 13.0);
        WEAPON_DEFAULTS.put("zweihander", 11.0);
        WEAPON_DEFAULTS.put("dark_moon_greatsword", 11.0);
        WEAPON_DEFAULTS.put("golden_order_greatsword", 11.0);
        WEAPON_DEFAULTS.put("greatsword_of_solitude", 11.0);
        WEAPON_DEFAULTS.put("ordoviss_greatsword", 11.0);
        WEAPON_DEFAULTS.put("blasphemous_blade", 11.0);
        WEAPON_DEFAULTS.put("greatsword_of_serpent_hunting", 9.0);
        WEAPON_DEFAULTS.put("moonknight_greatsword", 9.0);
        WEAPON_DEFAULTS.put("uchigatana", 7.0);
        WEAPON_DEFAULTS.put("broadsword", 9.0);
        WEAPON_DEFAULTS.put("long_sword", 8.0);
        WEAPON_DEFAULTS.put("lothric_knight_sword", 7.0);
    }
    private static final Map<String, ModConfigSpec.DoubleValue> WEAPON_DAMAGE = new LinkedHashMap<>();

    private static final Map<WeaponProperty, ModConfigSpec.DoubleValue> PROP_DAMAGE = new EnumMap<>(WeaponProperty.class);
    private static final Map<WeaponProperty, ModConfigSpec.DoubleValue> PROP_STAMINA = new EnumMap<>(WeaponProperty.class);
    private static final Map<WeaponProperty, ModConfigSpec.DoubleValue> PROP_BUILDUP = new EnumMap<>(WeaponProperty.class);
    private static final Map<WeaponProperty, ModConfigSpec.ConfigValue<String>> PROP_REAGENT = new EnumMap<>(WeaponProperty.class);
    private static ModConfigSpec.DoubleValue STRENGTH_SECONDS;
    private static ModConfigSpec.DoubleValue OCCULT_BANK_FRACTION, OCCULT_RESTORE_FRACTION, OCCULT_RESTORE_FRACTION_HEAVY;

    // ── Inherent weapon traits ─────────────────────────────────────────────────────────────────────────
    // The trait's DAMAGE stays in WEAPON_DAMAGE (one number per base weapon); these are the trait's OTHER
    // numeric effects, defaulting to the values WeaponTrait supplies.
    private static final Map<WeaponTrait, ModConfigSpec.DoubleValue> TRAIT_STAMINA = new EnumMap<>(WeaponTrait.class);
    private static final Map<WeaponTrait, ModConfigSpec.DoubleValue> TRAIT_BUILDUP = new EnumMap<>(WeaponTrait.class);

    /** Per legendary power: flat attack damage, poise bonus, stamina bonus and status buildup. */
    private static final Map<UniquePower, ModConfigSpec.DoubleValue> POWER_DAMAGE = new EnumMap<>(UniquePower.class);
    private static final Map<UniquePower, ModConfigSpec.DoubleValue> POWER_POISE = new EnumMap<>(UniquePower.class);
    private static final Map<UniquePower, ModConfigSpec.DoubleValue> POWER_STAMINA = new EnumMap<>(UniquePower.class);
    private static final Map<UniquePower, ModConfigSpec.DoubleValue> POWER_BUILDUP = new EnumMap<>(UniquePower.class);

    // ── Status-effect tuning ───────────────────────────────────────────────────────────────────────────
    private static ModConfigSpec.IntValue BUILDUP_THRESHOLD;
    private static ModConfigSpec.DoubleValue DECAY_INTERVAL_SECONDS;
    private static final Map<StatusType, ModConfigSpec.DoubleValue> IMMUNITY_SECONDS = new EnumMap<>(StatusType.class);
    private static ModConfigSpec.DoubleValue BLEED_PCT, BLEED_FLAT, BLEED_WOUND_SECONDS,
            FROST_PCT, FROST_FLAT, FROST_VULNERABLE_SECONDS;
    private static ModConfigSpec.IntValue POISON_LEVEL;
    private static ModConfigSpec.IntValue COMBO_GRACE_TICKS;
    private static ModConfigSpec.DoubleValue REACH_BONUS, REACH_BONUS_HEAVY, REACH_SHARE, BLADE_SHARE;
    private static ModConfigSpec.DoubleValue POISON_SECONDS, POISON_WEAKNESS_SECONDS, FIRE_BURN_SECONDS;
    private static ModConfigSpec.BooleanValue OWN_WEAPON_TYPES_ONLY;
    private static ModConfigSpec.IntValue LIGHTNING_PULSES, LIGHTNING_INTERVAL;
    private static ModConfigSpec.DoubleValue LIGHTNING_DAMAGE, LIGHTNING_RADIUS, FRENZY_DAMAGE;
    private static ModConfigSpec.DoubleValue SLEEP_RESISTANCE_HEALTH;
    private static ModConfigSpec.IntValue DARK_WITHER_LEVEL;
    private static ModConfigSpec.DoubleValue DARK_WITHER_SECONDS, DARK_CURSED_SECONDS;

    // ── Jump arc ───────────────────────────────────────────────────────────────────────────────────────
    private static ModConfigSpec.BooleanValue JUMP_ENABLED, JUMP_THIRD_PERSON_ONLY, JUMP_BATTLE_MODE_ONLY,
            JUMP_NO_BUNNY_HOP;
    private static ModConfigSpec.DoubleValue JUMP_PEAK, JUMP_WINDUP, JUMP_RISE, JUMP_HANG, JUMP_HANG_GRAVITY,
            JUMP_SPRINT_MOMENTUM, JUMP_WALK_MOMENTUM, JUMP_SIDE_MOMENTUM, JUMP_CARRY_CAP,
            JUMP_AIR_CONTROL_ACCEL, JUMP_AIR_CONTROL_MAX_SPEED, JUMP_AIR_CONTROL_FORWARD, JUMP_AIR_DRAG,
            JUMP_ATTACK_KNEE, JUMP_ATTACK_EXCESS;
    /** Revision of the jump tuning stamped into this file. {@link #onModConfig} re-applies the shipped
     *  defaults to files stamped older than {@link #JUMP_DEFAULTS_VERSION}, so a tuning update reaches
     *  existing installs instead of being ignored because the file already exists. */
    private static ModConfigSpec.IntValue JUMP_DEFAULTS_STAMP;
    private static final int JUMP_DEFAULTS_VERSION = 14;

    // ── Input buffering ────────────────────────────────────────────────────────────────────────────────
    private static ModConfigSpec.IntValue INPUT_BUFFER_TICKS;
    private static ModConfigSpec.BooleanValue HEAVY_FALLS_BACK_TO_LIGHT;

    /** The shipped jump tuning; also what the getters fall back to before the config has loaded. */
    private static final double JUMP_PEAK_DEFAULT = 1.32;
    private static final double JUMP_WINDUP_DEFAULT = 0.10;
    private static final double JUMP_RISE_DEFAULT = 0.30;
    private static final double JUMP_HANG_DEFAULT = 0.05;
    private static final double JUMP_HANG_GRAVITY_DEFAULT = 0.25;
    /** Launch of a SPRINTING jump, as a fraction of the feet's own between-tick speed. */
    private static final double JUMP_SPRINT_MOMENTUM_DEFAULT = 1.30;
    /** The same for a WALKING jump. */
    private static final double JUMP_WALK_MOMENTUM_DEFAULT = 1.30;
    /** Launch for the SIDEWAYS part of any jump, sprinting or not. */
    private static final double JUMP_SIDE_MOMENTUM_DEFAULT = 1.60;
    /** Hard ceiling on the launch, in blocks per tick. */
    private static final double JUMP_CARRY_CAP_DEFAULT = 0.20;
    private static final double JUMP_AIR_ACCEL_DEFAULT = 0.035;
    private static final double JUMP_AIR_MAX_SPEED_DEFAULT = 0.12;
    private static final double JUMP_AIR_FORWARD_DEFAULT = 0.5;
    /** Horizontal speed kept per tick while the jump flies, from the launch to the ground. */
    private static final double JUMP_AIR_DRAG_DEFAULT = 0.97;
    /** Fraction of the speed above {@link #JUMP_ATTACK_KNEE_DEFAULT} that a jump attack keeps. */
    private static final double JUMP_ATTACK_EXCESS_DEFAULT = 0.5;
    /** Speed, in blocks per tick, up to which a jump attack keeps its jump's momentum in full. */
    private static final double JUMP_ATTACK_KNEE_DEFAULT = 0.153;

    private ERConfig() {}

    /** Whether registration is limited to our own weapon types and poise-class overrides. */
    public static boolean ownWeaponTypesOnly() {
        return loaded() && OWN_WEAPON_TYPES_ONLY.get();
    }

    private static boolean loaded() { return SPEC.isLoaded(); }

    /** Configured Tachi attack-damage ATTRIBUTE value, or 9.0 until the config has loaded. */
    public static double tachiAttackDamage() {
        // Config stores the tooltip number (base fist is 1); amount below is the ATTRIBUTE value (base 0).
        var tachiDamage = WEAPON_DAMAGE.get("tachi");
        return (tachiDamage != null && loaded()) ? Math.max(0, tachiDamage.get() - 1) : 9.0;
    }

    /** Configured attack-DAMAGE ATTRIBUTE value for a weapon item, or {@code fallback} if untracked/unloaded. */
    public static double weaponAttackDamage(net.minecraft.world.item.Item item, double fallback) {
        // forged variants (claymore_fiery …) follow their base weapon's entry.
        // Configured values are TOOLTIP numbers (base fist = 1): the attribute amount is value − 1.
        var base = ERItems.baseOf(item);
        var key = base != null ? base : item;
        var rl = BuiltInRegistries.ITEM.getKey(key);
        if (rl == null) return fallback;
        var v = WEAPON_DAMAGE.get(rl.getPath());
        return (v != null && loaded()) ? Math.max(0, v.get() - 1) : fallback;
    }

    /** A copy of {@code base} whose weapon ATTACK-DAMAGE modifier carries the configured amount. Returns
     *  {@code base} unchanged if there is no damage modifier, the amount already matches, or the config is
     *  not loaded yet. */
    public static net.minecraft.world.item.component.ItemAttributeModifiers withConfiguredDamage(
            net.minecraft.world.item.Item item, net.minecraft.world.item.component.ItemAttributeModifiers base) {
        if (!loaded()) return base;
        net.minecraft.world.item.component.ItemAttributeModifiers.Entry dmg = null;
        for (var e : base.modifiers()) {
            if (e.attribute().value() == net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE.value()
                    && e.modifier().id().equals(net.minecraft.world.item.Item.BASE_ATTACK_DAMAGE_ID)) {
                dmg = e;
                break;
            }
        }
        if (dmg == null) return base;
        double amount = weaponAttackDamage(item, dmg.modifier().amount());
        if (amount == dmg.modifier().amount()) return base;
        var b = net.minecraft.world.item.component.ItemAttributeModifiers.builder();
        for (var e : base.modifiers()) {
            if (e == dmg) {
                b.add(e.attribute(), new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                        net.minecraft.world.item.Item.BASE_ATTACK_DAMAGE_ID, amount,
                        net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE), e.slot());
            } else {
                b.add(e.attribute(), e.modifier(), e.slot());
            }
        }
        return b.build();
    }

    // ── Reforgeable properties (smithing-table additions) ──────────────────────────────────────────────
    public static float propertyFlatDamage(WeaponProperty p) {
        return loaded() ? PROP_DAMAGE.get(p).get().floatValue() : p.defaultFlatWeaponDamage();
    }
    public static float propertyStaminaBonus(WeaponProperty p) {
        return loaded() ? PROP_STAMINA.get(p).get().floatValue() : p.defaultStaminaBonus();
    }
    public static float propertyBuildupAmount(WeaponProperty p) {
        return loaded() ? PROP_BUILDUP.get(p).get().floatValue() : p.defaultBuildupAmount();
    }
    /** Reforge reagent for a property. */
    public static net.minecraft.world.item.Item propertyReagent(WeaponProperty p) {
        // Elemental properties always take their essence (air if they have none); SIMPLE always takes a
        // netherite ingot. Only the remaining properties read the configured reagent, and a missing, air or
        // default entry falls back to the essence, else the default reagent.
        var essence = p.essenceReagent();
        if (p.elemental()) return essence != null ? essence : net.minecraft.world.item.Items.AIR;
        if (p == WeaponProperty.SIMPLE) return net.minecraft.world.item.Items.NETHERITE_INGOT;
        if (!loaded()) return essence != null ? essence : p.defaultReagent();
        var id = net.minecraft.resources.ResourceLocation.tryParse(PROP_REAGENT.get(p).get());
        var item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        if (item == null || item == net.minecraft.world.item.Items.AIR || item == p.defaultReagent())
            return essence != null ? essence : p.defaultReagent();
        return item;
    }

    // ── Strength granted by Sharp (on dodge) and Raw (on taking damage) ────────────────────────────────
    public static int strengthTicks() { return loaded() ? (int) Math.round(STRENGTH_SECONDS.get() * 20) : 30; }

    // ── Combat feel: combo clock + striking reach ──────────────────────────────────────────────────────
    /** Ticks after an attack's chain WINDOW opens (or a roll ends) before the combo counter falls back to
     *  the first swing. Guarding drops the counter at once. */
    public static int comboGraceTicks() { return loaded() ? COMBO_GRACE_TICKS.get() : 10; }

    /** Blocks a weapon with a status buildup reaches past its tip. */
    public static double reachBonus() { return loaded() ? REACH_BONUS.get() : 1.0; }

    /** The same reach on a HEAVY attack or a weapon SKILL. */
    public static double reachBonusHeavy() { return loaded() ? REACH_BONUS_HEAVY.get() : 1.5; }

    /** Share of everything a striking-reach zone deals — damage, buildup, poise and stance damage. */
    public static float reachShare() { return loaded() ? REACH_SHARE.get().floatValue() : 0.2f; }

    /** Share of its damage the BLADE itself deals on a weapon with a status buildup. */
    public static float bladeShare() { return loaded() ? BLADE_SHARE.get().floatValue() : 0.8f; }

    // ── Occult bank and inherent traits ────────────────────────────────────────────────────────────────
    /** Occult: fraction of damage taken that is banked as restorable health. */
    public static double occultBankFraction() { return loaded() ? OCCULT_BANK_FRACTION.get() : 0.5; }
    public static double occultRestoreFraction(boolean heavy) {
        if (!loaded()) return heavy ? 0.2 : 0.1;
        return heavy ? OCCULT_RESTORE_FRACTION_HEAVY.get() : OCCULT_RESTORE_FRACTION.get();
    }

    public static float traitStaminaBonus(WeaponTrait t) {
        return loaded() ? TRAIT_STAMINA.get(t).get().floatValue() : t.defaultStaminaBonus();
    }
    public static float traitBuildupAmount(WeaponTrait t) {
        return loaded() ? TRAIT_BUILDUP.get(t).get().floatValue() : t.defaultBuildupAmount();
    }

    /** Legendary-power numbers, read live from config. */
    public static float powerFlatDamage(UniquePower p) {
        return loaded() ? POWER_DAMAGE.get(p).get().floatValue() : p.defaultFlatWeaponDamage();
    }
    public static float powerPoiseBonus(UniquePower p) {
        return loaded() ? POWER_POISE.get(p).get().floatValue() : p.defaultPoiseBonus();
    }
    public static float powerStaminaBonus(UniquePower p) {
        return loaded() ? POWER_STAMINA.get(p).get().floatValue() : p.defaultStaminaBonus();
    }
    public static float powerBuildupAmount(UniquePower p) {
        return loaded() ? POWER_BUILDUP.get(p).get().floatValue() : p.defaultBuildupAmount();
    }

    /** Build-up meter size: stacks needed to fill the bar / one stack lost per decay interval. */
    public static int buildupThreshold() { return loaded() ? BUILDUP_THRESHOLD.get() : 20; }
    public static int decayIntervalTicks() {
        return loaded() ? (int) Math.max(1, Math.round(DECAY_INTERVAL_SECONDS.get() * 20)) : 40;
    }
    public static int immunityTicks(StatusType t) {
        return loaded() ? (int) Math.round(IMMUNITY_SECONDS.get(t).get() * 20) : t.defaultImmunityTicks();
    }

    /** Status-effect proc numbers, read live from config. */
    public static float bleedPctMax() { return loaded() ? (float) (BLEED_PCT.get() / 100d) : 0.05f; }
    public static float bleedFlat() { return loaded() ? BLEED_FLAT.get().floatValue() : 12f; }
    public static int bleedWoundTicks() { return loaded() ? (int) Math.round(BLEED_WOUND_SECONDS.get() * 20) : 100; }
    public static float frostPctMax() { return loaded() ? (float) (FROST_PCT.get() / 100d) : 0.05f; }
    public static float frostFlat() { return loaded() ? FROST_FLAT.get().floatValue() : 12f; }
    public static int frostVulnerableTicks() { return loaded() ? (int) Math.round(FROST_VULNERABLE_SECONDS.get() * 20) : 300; }
    public static int poisonAmplifier() { return loaded() ? POISON_LEVEL.get() - 1 : 1; }
    public static int poisonTicks() { return loaded() ? (int) Math.round(POISON_SECONDS.get() * 20) : 300; }
    public static int poisonWeaknessTicks() { return loaded() ? (int) Math.round(POISON_WEAKNESS_SECONDS.get() * 20) : 100; }
    public static int fireBurnTicks() { return loaded() ? (int) Math.round(FIRE_BURN_SECONDS.get() * 20) : 160; }
    /** Burning's duration as a whole number of seconds. */
    public static int fireBurnSeconds() { return loaded() ? (int) Math.round(FIRE_BURN_SECONDS.get()) : 8; }
    public static int lightningPulses() { return loaded() ? LIGHTNING_PULSES.get() : 3; }
    public static int lightningInterval() { return loaded() ? LIGHTNING_INTERVAL.get() : 100; }
    public static float lightningDamage() { return loaded() ? LIGHTNING_DAMAGE.get().floatValue() : 6f; }
    public static double lightningRadius() { return loaded() ? LIGHTNING_RADIUS.get() : 2.5; }
    public static float frenzyDamage() { return loaded() ? FRENZY_DAMAGE.get().floatValue() : 8f; }
    public static double sleepResistanceHealth() { return loaded() ? SLEEP_RESISTANCE_HEALTH.get() : 100.0; }
    public static int darkWitherAmplifier() { return loaded() ? DARK_WITHER_LEVEL.get() - 1 : 1; }
    public static int darkWitherTicks() { return loaded() ? (int) Math.round(DARK_WITHER_SECONDS.get() * 20) : 100; }
    public static int darkCursedTicks() { return loaded() ? (int) Math.round(DARK_CURSED_SECONDS.get() * 20) : 100; }

    public static boolean jumpArcEnabled() { return !loaded() || JUMP_ENABLED.get(); }
    public static boolean jumpThirdPersonOnly() { return !loaded() || JUMP_THIRD_PERSON_ONLY.get(); }
    public static boolean jumpBattleModeOnly() { return !loaded() || JUMP_BATTLE_MODE_ONLY.get(); }
    public static float jumpPeak() { return loaded() ? JUMP_PEAK.get().floatValue() : 1.32f; }
    public static float jumpWindupSeconds() { return loaded() ? JUMP_WINDUP.get().floatValue() : 0.10f; }
    public static float jumpRiseSeconds() { return loaded() ? JUMP_RISE.get().floatValue() : 0.30f; }
    public static float jumpHangSeconds() { return loaded() ? JUMP_HANG.get().floatValue() : 0.05f; }
    public static double jumpHangGravity() { return loaded() ? JUMP_HANG_GRAVITY.get() : JUMP_HANG_GRAVITY_DEFAULT; }
    public static double jumpSprintMomentum() { return loaded() ? JUMP_SPRINT_MOMENTUM.get() : JUMP_SPRINT_MOMENTUM_DEFAULT; }
    public static double jumpWalkMomentum() { return loaded() ? JUMP_WALK_MOMENTUM.get() : JUMP_WALK_MOMENTUM_DEFAULT; }
    public static double jumpSideMomentum() { return loaded() ? JUMP_SIDE_MOMENTUM.get() : JUMP_SIDE_MOMENTUM_DEFAULT; }
    public static double jumpCarryCap() { return loaded() ? JUMP_CARRY_CAP.get() : JUMP_CARRY_CAP_DEFAULT; }
    public static boolean jumpNoBunnyHop() { return !loaded() || JUMP_NO_BUNNY_HOP.get(); }
    public static double jumpAirControlAccel() { return loaded() ? JUMP_AIR_CONTROL_ACCEL.get() : JUMP_AIR_ACCEL_DEFAULT; }
    public static double jumpAirControlMaxSpeed() { return loaded() ? JUMP_AIR_CONTROL_MAX_SPEED.get() : JUMP_AIR_MAX_SPEED_DEFAULT; }
    public static double jumpAirControlForwardFraction() { return loaded() ? JUMP_AIR_CONTROL_FORWARD.get() : JUMP_AIR_FORWARD_DEFAULT; }
    public static double jumpAirDrag() { return loaded() ? JUMP_AIR_DRAG.get() : JUMP_AIR_DRAG_DEFAULT; }
    public static double jumpAttackKnee() { return loaded() ? JUMP_ATTACK_KNEE.get() : JUMP_ATTACK_KNEE_DEFAULT; }
    public static double jumpAttackExcess() { return loaded() ? JUMP_ATTACK_EXCESS.get() : JUMP_ATTACK_EXCESS_DEFAULT; }

    public static boolean heavyFallsBackToLight() { return !loaded() || HEAVY_FALLS_BACK_TO_LIGHT.get(); }
    /** {@code efDefault} — Epic Fight's own buffer length — is what an unloaded config or a non-positive
     *  value means. */
    public static int inputBufferTicks(int efDefault) {
        if (!loaded()) return efDefault;
        int v = INPUT_BUFFER_TICKS.get();
        return v <= 0 ? efDefault : v;
    }

    /** On any load or reload of this spec, brings a file stamped with an older jump-tuning revision up to
     *  {@link #JUMP_DEFAULTS_VERSION} and saves it. */
    public static void onModConfig(ModConfigEvent event) {
        if (event.getConfig().getSpec() != SPEC || event instanceof ModConfigEvent.Unloading) return;
        int have = JUMP_DEFAULTS_STAMP.get();
        if (have >= JUMP_DEFAULTS_VERSION) return;
        // Re-apply, revision by revision, every tuning the file's stamp predates.
        if (have < 10) {
            // revision 10: apex softening, carry cap and the bunny-hop strip back to their defaults.
            JUMP_HANG.set(JUMP_HANG_DEFAULT);
            JUMP_HANG_GRAVITY.set(JUMP_HANG_GRAVITY_DEFAULT);
            JUMP_CARRY_CAP.set(JUMP_CARRY_CAP_DEFAULT);
            JUMP_NO_BUNNY_HOP.set(true);
        }
        if (have < 13) {
            JUMP_SPRINT_MOMENTUM.set(JUMP_SPRINT_MOMENTUM_DEFAULT);
            JUMP_WALK_MOMENTUM.set(JUMP_WALK_MOMENTUM_DEFAULT);
            JUMP_SIDE_MOMENTUM.set(JUMP_SIDE_MOMENTUM_DEFAULT);
            JUMP_CARRY_CAP.set(JUMP_CARRY_CAP_DEFAULT);
            JUMP_AIR_DRAG.set(JUMP_AIR_DRAG_DEFAULT);
        }
        if (have < 14) JUMP_SIDE_MOMENTUM.set(JUMP_SIDE_MOMENTUM_DEFAULT);
        JUMP_DEFAULTS_STAMP.set(JUMP_DEFAULTS_VERSION);
        SPEC.save();
        ERAnimations.LOGGER.info("[ER] jump config revision {} -> {}: side_momentum {} (and, from 13, sprint/walk {} / carry_cap {} / air_drag {}){}; every other [jump] value left as it was",
                have, JUMP_DEFAULTS_VERSION, JUMP_SIDE_MOMENTUM_DEFAULT, JUMP_SPRINT_MOMENTUM_DEFAULT,
                JUMP_CARRY_CAP_DEFAULT, JUMP_AIR_DRAG_DEFAULT,
                have < 10 ? ", hang_seconds 0.05 / hang_gravity 0.25 / carry_cap 0.2 restored and no_bunny_hop on (revision 10)" : "");
    }

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment("Weapon moveset compatibility. Use the same setting on client and server.").push("compatibility");
        OWN_WEAPON_TYPES_ONLY = b.comment(
                "True: register only Armaments' own weapon types; leave Epic Fight's sword, greatsword and "
                        + "tachi presets untouched.",
                "Armaments weapons keep their movesets and existing Poise weapon/guard classes.",
                "False preserves the original global preset overrides. Requires a full game/server restart.")
                .worldRestart()
                .define("own_weapon_types_only", false);
        b.pop();

        b.comment("Per-weapon attack damage AS SHOWN ON THE TOOLTIP (the player's +1 fist is already",
                "counted, so what you type here is what you see in game on a property-less weapon;",
                "a property's flat_damage still adds on top - e.g. the plain katana's SIMPLE +2).",
                "Reforged skins (claymore_fiery etc.) follow their base weapon's entry.",
                "Attack SPEED is deliberately not configurable: animations are paced against it.").push("weapons");
        for (var e : WEAPON_DEFAULTS.entrySet())
            WEAPON_DAMAGE.put(e.getKey(), b.defineInRange(e.getKey(), e.getValue(), 1.0, 1025.0));
        b.pop();

        b.comment("Reforgeable weapon properties (smithing table).",
                "buildup_amount only matters for properties that build a status (frosty/bloody/poisonous/dark/fiery).",
                "reagent is the item that reforges this property onto a weapon (smithing-table addition slot)."
        ).push("properties");
        for (WeaponProperty p : WeaponProperty.values()) {
            b.push(p.id());
            PROP_DAMAGE.put(p, b.comment("Flat weapon damage this property adds.").defineInRange("flat_damage", p.defaultFlatWeaponDamage(), 0.0, 1024.0));
            PROP_STAMINA.put(p, b.comment("Max-stamina bonus this property adds.").defineInRange("stamina_bonus", p.defaultStaminaBonus(), 0.0, 1024.0));
            PROP_BUILDUP.put(p, b.comment("Status buildup per hit (2x on heavy attacks).").defineInRange("buildup_amount", p.defaultBuildupAmount(), 0.0, 1024.0));
            PROP_REAGENT.put(p, b.comment("Item id of the smithing reagent for this property.")
                    .define("reagent", net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(p.defaultReagent()).toString(),
                            v -> v instanceof String s && net.minecraft.resources.ResourceLocation.tryParse(s) != null));
            b.pop();
        }
        STRENGTH_SECONDS = b.comment("Seconds of Strength I that Sharp (on dodge) and Raw (on taking damage) grant.")
                .defineInRange("strength_seconds", 1.5, 0.0, 3600.0);
        OCCULT_BANK_FRACTION = b.comment("Occult: fraction of damage taken that is banked as restorable health.")
                .defineInRange("occult_bank_fraction", 0.5, 0.0, 1.0);
        OCCULT_RESTORE_FRACTION = b.comment("Occult: fraction of the bank restored per normal hit.")
                .defineInRange("occult_restore_fraction", 0.10, 0.0, 1.0);
        OCCULT_RESTORE_FRACTION_HEAVY = b.comment("Occult: fraction of the bank restored per heavy hit.")
                .defineInRange("occult_restore_fraction_heavy", 0.20, 0.0, 1.0);
        b.pop();

        b.comment("Inherent weapon traits (Cutting / Heavy).",
                "A trait's DAMAGE is part of the weapon's base damage in [weapons]; only its other effects are here."
        ).push("traits");
        for (WeaponTrait t : WeaponTrait.values()) {
            b.push(t.id());
            TRAIT_STAMINA.put(t, b.comment("Max-stamina bonus (negative = penalty).")
                    .defineInRange("stamina_bonus", t.defaultStaminaBonus(), -1024.0, 1024.0));
            TRAIT_BUILDUP.put(t, b.comment("Status buildup per hit (Cutting's innate bleed).")
                    .defineInRange("buildup_amount", t.defaultBuildupAmount(), 0.0, 1024.0));
            b.pop();
        }
        b.pop();

        b.comment("Legendary weapon powers.").push("unique_powers");
        for (UniquePower p : UniquePower.values()) {
            b.push(p.id());
            POWER_DAMAGE.put(p, b.defineInRange("flat_damage", p.defaultFlatWeaponDamage(), 0.0, 1024.0));
            POWER_POISE.put(p, b.defineInRange("poise_bonus", p.defaultPoiseBonus(), 0.0, 1024.0));
            POWER_STAMINA.put(p, b.defineInRange("stamina_bonus", p.defaultStaminaBonus(), 0.0, 1024.0));
            POWER_BUILDUP.put(p, b.defineInRange("buildup_amount", p.defaultBuildupAmount(), 0.0, 1024.0));
            b.pop();
        }
        b.pop();

        b.comment("Status effects: buildup engine + what each proc does.").push("status");
        LIGHTNING_DAMAGE = b.comment("Damage from a lightning buildup discharge; no secondary buildup.")
                .defineInRange("lightning_damage", 6.0, 0.0, 1000.0);
        LIGHTNING_PULSES = b.comment("Explosions per lightning proc. Further buildup is blocked until all pulses finish.")
                .defineInRange("lightning_pulses", 3, 1, 12);
        LIGHTNING_INTERVAL = b.comment("Ticks before the first lightning explosion and between subsequent explosions.")
                .defineInRange("lightning_interval_ticks", 100, 10, 1200);
        LIGHTNING_RADIUS = b.comment("Discharge radius in blocks; respects solid walls, teams and PvP.")
                .defineInRange("lightning_radius", 2.5, 0.5, 8.0);
        FRENZY_DAMAGE = b.comment("Madness proc damage on supported humanoids.")
                .defineInRange("frenzy_damage", 8.0, 0.0, 1000.0);
        SLEEP_RESISTANCE_HEALTH = b.comment("Humanoids at or above this max health use TR's shorter resisted-sleep clip.")
                .defineInRange("sleep_resistance_health", 100.0, 1.0, 100000.0);
        BUILDUP_THRESHOLD = b.comment("Stacks of buildup at which a status procs.")
                .defineInRange("buildup_threshold", 20, 1, 1000);
        DECAY_INTERVAL_SECONDS = b.comment("Seconds per -1 stack of decay.")
                .defineInRange("decay_interval_seconds", 2.0, 0.05, 3600.0);
        for (StatusType t : StatusType.values())
            IMMUNITY_SECONDS.put(t, b.comment("Seconds of immunity to " + t.name() + " buildup after it procs.")
                    .defineInRange(t.name().toLowerCase(java.util.Locale.ROOT) + "_immunity_seconds",
                            t.defaultImmunityTicks() / 20.0, 0.0, 3600.0));

        b.push("bleeding");
        BLEED_PCT = b.comment("Proc damage: percent of the target's max health.").defineInRange("percent_max_health", 5.0, 0.0, 100.0);
        BLEED_FLAT = b.comment("Proc damage: flat amount added on top.").defineInRange("flat_damage", 12.0, 0.0, 1024.0);
        BLEED_WOUND_SECONDS = b.comment("Seconds of Bleeding Wound (-50% healing).").defineInRange("wound_seconds", 5.0, 0.0, 3600.0);
        b.pop();

        b.push("frostbite");
        FROST_PCT = b.defineInRange("percent_max_health", 5.0, 0.0, 100.0);
        FROST_FLAT = b.defineInRange("flat_damage", 12.0, 0.0, 1024.0);
        FROST_VULNERABLE_SECONDS = b.comment("Seconds of Frostbite's +15% damage taken.")
                .defineInRange("vulnerable_seconds", 15.0, 0.0, 3600.0);
        b.pop();

        b.push("poison");
        POISON_LEVEL = b.comment("Poison effect level (2 = Poison II).").defineInRange("poison_level", 2, 1, 10);
        POISON_SECONDS = b.defineInRange("poison_seconds", 15.0, 0.0, 3600.0);
        POISON_WEAKNESS_SECONDS = b.defineInRange("weakness_seconds", 5.0, 0.0, 3600.0);
        b.pop();

        b.push("fire");
        FIRE_BURN_SECONDS = b.comment("Seconds of Burning (also sets the target on fire this long).")
                .defineInRange("burn_seconds", 8.0, 0.0, 3600.0);
        b.pop();

        b.push("dark");
        DARK_WITHER_LEVEL = b.comment("Wither effect level (2 = Wither II).").defineInRange("wither_level", 2, 1, 10);
        DARK_WITHER_SECONDS = b.defineInRange("wither_seconds", 5.0, 0.0, 3600.0);
        DARK_CURSED_SECONDS = b.comment("Seconds of Dark's hidden +30% damage taken.")
                .defineInRange("cursed_seconds", 5.0, 0.0, 3600.0);
        b.pop();
        b.pop();

        b.comment("The custom JUMP ARC. Runs ONLY in Epic Fight battle mode AND in third person",
                  "(both gates below); everywhere else the jump is vanilla's, completely untouched.",
                  "",
                  "Shape: press -> windup (still on the ground) -> rise (decelerating, to peak_height)",
                  "       -> optional softened apex -> fall.",
                  "The fall is REAL free fall: vanilla's own gravity, velocity never overwritten, so a",
                  "double jump / launch pad / knockback still works mid-air.",
                  "",
                  "Horizontal: the press velocity is split into its forward and sideways parts and",
                  "each is scaled on its own (sprint_forward / walk_forward / sideways), then while",
                  "airborne the movement keys steer with a real, bounded air control.",
                  "",
                  "DEFAULTS BELOW ARE THE CURRENT TUNED BUILD. When an update ships a newer",
                  "tuning, these values are refreshed to it AUTOMATICALLY on first load (see",
                  "defaults_version); edits you make afterwards stick until the next retune.",
                  "Set enabled=false to fall back to vanilla's jump entirely, for A/B comparison."
        ).push("jump");
        JUMP_ENABLED = b.comment("false = no custom arc at all; vanilla impulse + vanilla gravity.")
                .define("enabled", true);
        JUMP_NO_BUNNY_HOP = b.comment(
                        "true = a sprint jump leaves the ground at running speed, never faster: vanilla's",
                        "+0.2 sprint-jump kick is removed at liftoff (arc or not), so chaining jumps can",
                        "never outrun a sprint (TR, 18 Sep: \"fix the bunny hop\"). false = vanilla's kick.")
                .define("no_bunny_hop", true);
        JUMP_THIRD_PERSON_ONLY = b.comment("true = the arc runs only with a third-person camera; first person is vanilla.")
                .define("third_person_only", true);
        JUMP_BATTLE_MODE_ONLY = b.comment("true = the arc runs only in Epic Fight battle mode; mining mode is vanilla.")
                .define("battle_mode_only", true);
        JUMP_PEAK = b.comment("Peak height above the ground, in blocks. Vanilla is 1.25.")
                .defineInRange("peak_height", JUMP_PEAK_DEFAULT, 0.1, 10.0);
        JUMP_WINDUP = b.comment("Seconds on the ground after the press, before leaving it (rounded to ticks).",
                "This is the 'weight' of the jump. 0 = instant liftoff like vanilla; 0.05 = one tick.")
                .defineInRange("windup_seconds", JUMP_WINDUP_DEFAULT, 0.0, 1.0);
        JUMP_RISE = b.comment("Seconds to climb from the ground to the peak. Vanilla's is ~0.30.")
                .defineInRange("rise_seconds", JUMP_RISE_DEFAULT, 0.05, 3.0);
        JUMP_HANG = b.comment("Seconds of SOFTENED gravity at the apex before vanilla's full gravity takes",
                "over (see hang_gravity). 0 = vanilla apex, no float. This is not a dead stop:",
                "the fall begins during it, just gently.")
                .defineInRange("hang_seconds", JUMP_HANG_DEFAULT, 0.0, 2.0);
        JUMP_HANG_GRAVITY = b.comment("Gravity during hang_seconds as a fraction of vanilla's (0.25 = a quarter).")
                .defineInRange("hang_gravity", JUMP_HANG_GRAVITY_DEFAULT, 0.0, 1.0);

        JUMP_SPRINT_MOMENTUM = b.comment(
                        "The launch of a SPRINTING jump, as a fraction of the feet's own between-tick speed",
                        "(0.153 for a sprint) after the kick strip: 1.30 = 0.20 a tick, a flight at ~80 % of the",
                        "sprint (TR, 23 Sep, the Elden Ring rule). Written on the first airborne tick; never a brake.")
                .defineInRange("sprint_forward_momentum", JUMP_SPRINT_MOMENTUM_DEFAULT, 0.0, 2.0);
        JUMP_WALK_MOMENTUM = b.comment("The same for a WALKING jump (feet 0.118): 1.30 = 0.153 a tick.")
                .defineInRange("walk_forward_momentum", JUMP_WALK_MOMENTUM_DEFAULT, 0.0, 2.0);
        JUMP_SIDE_MOMENTUM = b.comment("The launch of the SIDEWAYS part of any jump, as a fraction of the feet's own between-tick",
                "speed across the facing (0.118 walking): 1.60 = 0.189 a tick (TR, 23 Sep).")
                .defineInRange("side_momentum", JUMP_SIDE_MOMENTUM_DEFAULT, 0.0, 2.0);
        JUMP_CARRY_CAP = b.comment("Hard ceiling on the launch, blocks per tick. 0.20 = the sprint launch itself, so a hop",
                "chained on the landing tick launches no harder than a clean jump (TR, 23 Sep).")
                .defineInRange("carry_cap", JUMP_CARRY_CAP_DEFAULT, 0.0, 2.0);

        JUMP_AIR_CONTROL_ACCEL = b.comment(
                        "Extra horizontal acceleration from the movement keys while airborne, blocks",
                        "per tick per tick, on top of vanilla's 0.02. 0 = vanilla air control only.")
                .defineInRange("air_control_accel", JUMP_AIR_ACCEL_DEFAULT, 0.0, 0.5);
        JUMP_AIR_CONTROL_MAX_SPEED = b.comment(
                        "Air control may never push the horizontal speed above what it already was,",
                        "except up to this floor (blocks per tick; walking is ~0.10). Redirect, not grow.")
                .defineInRange("air_control_max_speed", JUMP_AIR_MAX_SPEED_DEFAULT, 0.0, 1.0);
        JUMP_AIR_CONTROL_FORWARD = b.comment("Fraction of air_control_accel that forward/back input gets (strafe gets 1.0).")
                .defineInRange("air_control_forward_fraction", JUMP_AIR_FORWARD_DEFAULT, 0.0, 1.0);

        JUMP_AIR_DRAG = b.comment(
                        "Horizontal speed a jump keeps per tick while it flies, from the launch to the ground.",
                        "Vanilla is 0.91 (a released jump loses two thirds of its speed by landing); 0.97 carries",
                        "it to the ground like Elden Ring (TR, 23 Sep). 1.0 = a pure ballistic arc.")
                .defineInRange("air_drag", JUMP_AIR_DRAG_DEFAULT, 0.5, 1.0);

        JUMP_ATTACK_KNEE = b.comment(
                        "JUMP ATTACKS: up to this speed (blocks per tick) a jump attack keeps 100 % of its",
                        "jump's momentum; 0.153 = the walk jump's launch (TR, 23 Sep).")
                .defineInRange("jump_attack_knee", JUMP_ATTACK_KNEE_DEFAULT, 0.0, 1.0);
        JUMP_ATTACK_EXCESS = b.comment(
                        "Of the speed ABOVE the knee a jump attack keeps this fraction: 0.5 = a sprint jump",
                        "attack launches at 0.177 instead of the jump's 0.20 (TR, 23 Sep: 'bigger on bigger, but not",
                        "too much bigger'). 1.0 = the attack is exactly its jump, 0.0 = every attack flies at the knee.")
                .defineInRange("jump_attack_excess", JUMP_ATTACK_EXCESS_DEFAULT, 0.0, 1.0);

        JUMP_DEFAULTS_STAMP = b.comment(
                "Internal - which tuned-defaults revision this file carries.",
                "When the mod ships a newer jump tuning, a file stamped older has the",
                "values above replaced with the new defaults on load. Do not edit; deleting",
                "it just re-applies the current tuning once.")
                .defineInRange("defaults_version", 0, 0, Integer.MAX_VALUE);

        b.pop();

        b.comment("Input buffering. Epic Fight already drops a click that arrives before the current",
                  "swing opens its chain window: it retries the press for a few ticks and then",
                  "forgets it. That retry window is 8 ticks (0.4s) in Epic Fight, which is shorter",
                  "than some of this mod's chain windows -- a greatsword auto4 does not accept the",
                  "next hit until 0.65s after impact, so a click made ON the hit is silently eaten.",
                  "This section lengthens the window. It applies to EVERY buffered input, not just",
                  "attacks: light attack, hold-to-heavy, dodge and guard all share one slot, and the",
                  "LAST press wins - press attack then dodge and you dodge.").push("input");
        INPUT_BUFFER_TICKS = b.comment(
                        "Ticks a pressed input is remembered for while it cannot yet be",
                        "performed. 20 = 1 second. Epic Fight's own value is 8 (0.4s); 14 (0.7s)",
                        "is one tick clear of the widest gap in this mod - the greatsword auto4.",
                        "0 restores Epic Fight's behaviour exactly.",
                        "Too high and a click you have given up on still fires much later.")
                .defineInRange("buffer_ticks", 14, 0, 40);
        HEAVY_FALLS_BACK_TO_LIGHT = b.comment(
                        "When the attack key also triggers the heavy (hold left mouse),",
                        "a press held past Epic Fight's long_press_count becomes a HEAVY and the light",
                        "attack is thrown away -- so if the heavy then can't run (no stamina, most often)",
                        "the press does nothing at all. true = salvage it as the light attack instead,",
                        "but only once the key is released and only if a light attack is legal right",
                        "then, so it can never surface as a phantom swing later.")
                .define("heavy_falls_back_to_light", true);
        b.pop();

        b.comment("Combat feel: the combo clock and the elemental reach (TR, 2026-09-17).").push("combat");
        COMBO_GRACE_TICKS = b.comment(
                        "Ticks after an attack's chain window opens (or a roll ends) before the",
                        "combo counter falls back to the first swing. 10 = 0.5 s. Guarding drops it at once.")
                .defineInRange("combo_grace_ticks", 10, 0, 200);
        REACH_BONUS = b.comment(
                        "Blocks past the tip a weapon with a status buildup reaches, on EVERY weapon (TR, 18 Sep: one",
                        "block, so it is understandable). The elemental glow is drawn that far past the tip too. Only what",
                        "that zone touches (and the blade did not) takes reach_share of everything.")
                .defineInRange("reach_bonus", 1.0, 0.0, 3.0);
        REACH_BONUS_HEAVY = b.comment("The same on a HEAVY attack or a weapon SKILL (TR, 18 Sep: 1.5 blocks).")
                .defineInRange("reach_bonus_heavy", 1.5, 0.0, 3.0);
        REACH_SHARE = b.comment("Share of damage, buildup, poise and stance damage the reach zone deals.")
                .defineInRange("reach_share", 0.2, 0.0, 1.0);
        BLADE_SHARE = b.comment("Share of its damage the BLADE itself deals on a weapon with a status buildup (TR, 17 Sep:",
                "\"the weapon itself would deal 80 % damage but the trail would deal 20 %\"). 1 = full.")
                .defineInRange("blade_share", 0.8, 0.0, 1.0);
        b.pop();

        SPEC = b.build();
    }
}
