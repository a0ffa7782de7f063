/*
 * Chooses and plays combat sounds in Minecraft, on both the server and the client. A sound passed
 * to play goes through three steps. First it is swapped through the replacement map TO. Its
 * requested pitch is then snapped to the nearest pitch catalogued in OK for the sound that
 * actually plays. Finally far turns it into a fixed-range variant when its id is listed in
 * FAR_IDS. Layered moments take a separate path: layers resolves a Family and Moment to a Layer
 * array in PALETTE, with fallbacks, and moment or Client.moment plays each layer through far only,
 * at the layer's own pitch and tick delay. The static initializers fill every table once, in
 * textual order, and the tables are only read afterwards, except FAR, which far fills lazily.
 */
package com.er.vfx;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Sound helpers for combat effects.
 * <ul>
 *   <li><b>Catalog</b> — per sound, the pitches it may be played at.</li>
 *   <li><b>{@link #pitch}</b> — snaps a requested pitch to the nearest catalogued
 *       one for the sound actually played; sounds absent from the catalog keep
 *       the requested pitch.</li>
 *   <li><b>{@link #event}</b> — swaps a sound for its registered replacement,
 *       where one exists.</li>
 *   <li><b>{@link #far}</b> — swaps a known sound for a fixed-range variant.</li>
 *   <li><b>{@link #moment}</b> — plays the layered sounds a {@link Family} has
 *       for a combat {@link Moment}.</li>
 * </ul>
 */
public final class Sfx {
    /**
     * The private constructor keeps the class from being instantiated, because every member is
     * static.
     */
    private Sfx() {
    }

    /**
     * Sounds whose pitch gets snapped, and the pitches each allows. Sounds absent
     * from here are played at the pitch they were asked for.
     */
    private static final Map<ResourceLocation, float[]> OK = new HashMap<>();

    /**
     * Replacements: a source sound maps to the one {@link #event} plays instead.
     */
    private static final Map<ResourceLocation, ResourceLocation> TO = new HashMap<>();

    /**
     * Stores the varargs array by reference under the event's location. A later call for the same
     * id replaces the earlier array. The array must hold at least one pitch, because snap starts
     * from its first element.
     */
    private static void ok(SoundEvent e, float... pitches) {
        OK.put(e.getLocation(), pitches);
    }

    /**
     * Serves sounds referenced only by id, such as the epicfight ones. ResourceLocation.parse
     * throws on a malformed id, and here that would fail class initialization.
     */
    private static void ok(String id, float... pitches) {
        OK.put(ResourceLocation.parse(id), pitches);
    }

    /**
     * Records the replacement as a pair of ids, so event resolves the target through the registry
     * at call time. A repeated source id keeps the last target.
     */
    private static void to(SoundEvent red, SoundEvent green) {
        TO.put(red.getLocation(), green.getLocation());
    }

    /**
     * The Holder overloads unwrap with value(), so registry holders and plain SoundEvent constants
     * can be mixed freely in the tables below.
     */
    private static void ok(Holder<SoundEvent> e, float... pitches) {
        ok(e.value(), pitches);
    }

    /**
     * The mixed Holder and SoundEvent forms of to each unwrap the holder side and delegate to the
     * SoundEvent pair.
     */
    private static void to(Holder<SoundEvent> red, SoundEvent green) {
        to(red.value(), green);
    }

    private static void to(SoundEvent red, Holder<SoundEvent> green) {
        to(red, green.value());
    }

    private static void to(Holder<SoundEvent> red, Holder<SoundEvent> green) {
        to(red.value(), green.value());
    }

    /**
     * A combat moment a family can voice. Moments a family has no layers for
     * fall back as described in {@link #layers}.
     */
    public enum Moment {
        /** A blade swung. */
        SWING,
        /** Swing variants; these fall back to {@link #SWING}. */
        SWING_FAST,
        /**
         * SWING_MEDIUM and SWING_SLOW, like SWING_FAST, resolve to SWING in layers. No family in
         * PALETTE defines any of the three directly.
         */
        SWING_MEDIUM,
        SWING_SLOW,
        /** A thrust; falls back to {@link #SWING}. */
        THRUST,
        /** A spell coming together; falls back to {@link #SWING}. */
        CAST,
        /** Gathered and waiting to be released. */
        HOLD,
        /** A projectile being let go. */
        LAUNCH,
        /** Where the projectile hit / where the effect bites. */
        LAND,
        /** A sustained stream; falls back to {@link #LAUNCH}. */
        BREATH,
        /** A lightning bolt going in; falls back to {@link #LAND}. */
        STRIKE,
        /** Something being summoned. */
        CALL,
        /** A heavy ground impact. */
        SLAM,
        /** A beam charging up. */
        BEAM_GATHER,
        /** A beam going out. */
        BEAM_FIRE,
        /** Rushing air. */
        WIND
    }

    /**
     * One sound of a {@link Moment}: which sound at what pitch, how loud, and how
     * many ticks after the moment it starts.
     */
    public record Layer(ResourceLocation id, float volume, float pitch, int delay) {
        /**
         * Looks the id up at call time. Both moment methods treat a null result as a missing sound
         * and skip that layer.
         */
        public SoundEvent event() {
            return BuiltInRegistries.SOUND_EVENT.get(id);
        }
    }

    /** The elemental family a set of moment sounds belongs to. */
    public enum Family { FIRE, FROST, LIGHTNING, HOLY, GLINT, DARK, BLOOD, POISON, GRAVITY, NONE }

    // Layers per family and moment.
    private static final Map<Family, Map<Moment, Layer[]>> PALETTE = new EnumMap<>(Family.class);

    /**
     * Parses the id eagerly, so a malformed string fails during static initialization. A
     * well-formed but unregistered id only shows up later, as a null from Layer.event.
     */
    private static Layer l(String id, float volume, float pitch, int delay) {
        return new Layer(ResourceLocation.parse(id), volume, pitch, delay);
    }

    /**
     * Creates the family's EnumMap on first use, then stores the layers for the moment. Calling it
     * again for the same pair replaces the earlier layers rather than appending to them.
     */
    private static void m(Family f, Moment mo, Layer... layers) {
        PALETTE.computeIfAbsent(f, k -> new EnumMap<>(Moment.class)).put(mo, layers);
    }

    /**
     * Sounds that {@link #far} replaces with a fixed-range variant.
     */
    private static final String[] FAR_IDS = {
            "epicfight:entity.enderdragon.dragon_breath_finale",
            "epicfight:entity.hit.blade",
            "epicfight:entity.hit.clash",
            "epicfight:entity.weapon.whoosh",
            "epicfight:entity.weapon.whoosh_hard",
            "epicfight:entity.weapon.whoosh_sharp",
            "epicfight:entity.weapon.whoosh_small",
            "epicfight:sfx.buzz",
            "epicfight:sfx.entity_move",
            "epicfight:sfx.laser_blast",
            "epicfight:sfx.neutralize_bosses",
            "epicfight:sfx.neutralize_mobs",
            "epicfight:sfx.slam_heavy",
            "epicfight:sfx.slam_light",
            "epicfight:skill.adaptive_skin_decrease",
            "epicfight:skill.emergency_escape",
            "epicfight:skill.endurance",
            "epicfight:skill.hypervitality",
            "epicfight:skill.rocket_jump",
            "epicfight:skill.swordmaster",
            "epicfight:skill.vengeance",
            "minecraft:block.beacon.activate",
            "minecraft:block.beacon.ambient",
            "minecraft:block.beacon.deactivate",
            "minecraft:block.beacon.power_select",
            "minecraft:block.bubble_column.upwards_inside",
            "minecraft:block.campfire.crackle",
            "minecraft:block.conduit.activate",
            "minecraft:block.deepslate.break",
            "minecraft:block.deepslate.place",
            "minecraft:block.enchantment_table.use",
            "minecraft:block.end_portal.spawn",
            "minecraft:block.fire.ambient",
            "minecraft:block.honey_block.break",
            "minecraft:block.honey_block.step",
            "minecraft:block.mud.step",
            "minecraft:block.pointed_dripstone.break",
            "minecraft:block.powder_snow.step",
            "minecraft:block.respawn_anchor.deplete",
            "minecraft:block.respawn_anchor.set_spawn",
            "minecraft:block.sculk_shrieker.shriek",
            "minecraft:block.soul_sand.step",
            "minecraft:block.stone.break",
            "minecraft:entity.bee.hurt",
            "minecraft:entity.blaze.death",
            "minecraft:entity.blaze.shoot",
            "minecraft:entity.creeper.primed",
            "minecraft:entity.ender_eye.launch",
            "minecraft:entity.enderman.teleport",
            "minecraft:entity.evoker.cast_spell",
            "minecraft:entity.evoker.prepare_attack",
            "minecraft:entity.evoker.prepare_summon",
            "minecraft:entity.firework_rocket.blast",
            "minecraft:entity.firework_rocket.blast_far",
            "minecraft:entity.firework_rocket.large_blast",
            "minecraft:entity.firework_rocket.launch",
            "minecraft:entity.firework_rocket.twinkle",
            "minecraft:entity.generic.explode",
            "minecraft:entity.generic.extinguish_fire",
            "minecraft:entity.illusioner.mirror_move",
            "minecraft:entity.illusioner.prepare_blindness",
            "minecraft:entity.illusioner.prepare_mirror",
            "minecraft:entity.lightning_bolt.thunder",
            "minecraft:entity.phantom.ambient",
            "minecraft:entity.phantom.death",
            "minecraft:entity.phantom.swoop",
            "minecraft:entity.player.hurt_freeze",
            "minecraft:entity.puffer_fish.blow_out",
            "minecraft:entity.shulker.shoot",
            "minecraft:entity.snowball.throw",
            "minecraft:entity.vex.ambient",
            "minecraft:entity.vex.death",
            "minecraft:entity.warden.heartbeat",
            "minecraft:entity.warden.sonic_boom",
            "minecraft:entity.warden.sonic_charge",
            "minecraft:entity.wither.ambient",
            "minecraft:entity.wither.break_block",
            "minecraft:entity.wither.shoot",
            "minecraft:entity.wither.spawn",
            "minecraft:item.book.page_turn",
            "minecraft:item.trident.return",
            "minecraft:item.trident.riptide_1",
            "minecraft:item.trident.thunder",
            "minecraft:particle.soul_escape",
    };
    /**
     * Holds FAR_IDS in parsed form, filled at the end of the last static block. far tests
     * membership here before creating anything.
     */
    private static final Set<ResourceLocation> FAR_KNOWN = new HashSet<>();
    /**
     * Caches the created fixed-range events, keyed by the original id. far fills it lazily, so
     * each listed id gets a single SoundEvent instance.
     */
    private static final Map<ResourceLocation, SoundEvent> FAR = new HashMap<>();

    static {
        // Each ok call lists the pitches a sound may be played at, and pitch picks the nearest
        // one. For example, a request of 1.3 on CONDUIT_ACTIVATE, whose list is 1, 1.5 and 2, has
        // distances 0.3, 0.2 and 0.7, so it snaps to 1.5.
        ok(SoundEvents.BEACON_ACTIVATE,
                0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.BEACON_AMBIENT,
                0.5f, 0.7f, 1.5f, 2f);
        ok(SoundEvents.BEACON_DEACTIVATE,
                0.85f, 1f, 1.5f, 2f);
        ok(SoundEvents.BEACON_POWER_SELECT,
                0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        // A one-pitch list pins the sound: whatever pitch is requested through pitch,
        // BUBBLE_COLUMN_UPWARDS_INSIDE plays at 1.
        ok(SoundEvents.BUBBLE_COLUMN_UPWARDS_INSIDE,
                1f);
        ok(SoundEvents.CAMPFIRE_CRACKLE,
                0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.CONDUIT_ACTIVATE,
                1f, 1.5f, 2f);
        ok(SoundEvents.DEEPSLATE_BREAK,
                0.5f);
        ok(SoundEvents.DEEPSLATE_PLACE,
                0.7f, 1f, 1.2f);
        ok(SoundEvents.ENCHANTMENT_TABLE_USE,
                0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.END_PORTAL_SPAWN,
                0.7f, 0.85f, 1f, 1.5f, 2f);
        ok(SoundEvents.FIRE_AMBIENT,
                0.5f, 1f, 1.5f, 2f);
        ok(SoundEvents.HONEY_BLOCK_BREAK,
                0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.HONEY_BLOCK_STEP,
                0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.MUD_STEP,
                0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.POINTED_DRIPSTONE_BREAK,
                1.2f, 1.5f);
        ok(SoundEvents.POWDER_SNOW_STEP,
                0.5f, 0.7f, 1.2f, 1.5f);
        ok(SoundEvents.RESPAWN_ANCHOR_DEPLETE,
                0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.RESPAWN_ANCHOR_SET_SPAWN,
                0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.SCULK_SHRIEKER_SHRIEK,
                0.5f, 0.7f, 0.85f, 1f, 1.2f, 2f);
        ok(SoundEvents.SOUL_SAND_STEP,
                0.7f, 0.85f);
        ok(SoundEvents.STONE_BREAK,
                1.5f, 2f);
        ok(SoundEvents.BEE_HURT,
                0.5f);
        ok(SoundEvents.BLAZE_DEATH,
                0.5f, 0.7f);
        ok(SoundEvents.BLAZE_SHOOT,
                0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.CREEPER_PRIMED,
                1.5f, 2f);
        ok(SoundEvents.ENDERMAN_TELEPORT,
                0.7f, 0.85f);
        ok(SoundEvents.EVOKER_CAST_SPELL,
                0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.EVOKER_PREPARE_ATTACK,
                0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.EVOKER_PREPARE_SUMMON,
                0.7f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.FIREWORK_ROCKET_BLAST,
                0.7f, 0.85f, 1f, 1.2f);
        ok(SoundEvents.FIREWORK_ROCKET_BLAST_FAR,
                0.7f, 0.85f, 1f, 1.2f);
        ok(SoundEvents.FIREWORK_ROCKET_LARGE_BLAST,
                0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.FIREWORK_ROCKET_LAUNCH,
                0.5f, 0.7f, 0.85f, 1f);
        ok(SoundEvents.FIREWORK_ROCKET_TWINKLE,
                0.7f, 0.85f, 1f, 1.2f, 1.5f);
        ok(SoundEvents.GENERIC_EXPLODE,
                0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.GENERIC_EXTINGUISH_FIRE,
                0.5f, 1f);
        ok(SoundEvents.ILLUSIONER_MIRROR_MOVE,
                0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.ILLUSIONER_PREPARE_BLINDNESS,
                0.5f, 0.85f, 1f);
        ok(SoundEvents.ILLUSIONER_PREPARE_MIRROR,
                0.7f, 0.85f, 1f, 1.2f, 1.5f);
        ok(SoundEvents.LIGHTNING_BOLT_THUNDER,
                1.2f, 1.5f, 2f);
        ok(SoundEvents.PHANTOM_AMBIENT,
                0.5f, 0.7f, 0.85f, 1f);
        ok(SoundEvents.PHANTOM_DEATH,
                0.7f);
        ok(SoundEvents.PHANTOM_SWOOP,
                0.5f, 0.7f, 0.85f, 2f);
        ok(SoundEvents.PLAYER_HURT_FREEZE,
                0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.PUFFER_FISH_BLOW_OUT,
                0.5f, 0.7f, 0.85f, 1f);
        ok(SoundEvents.SHULKER_SHOOT,
                0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.SNOWBALL_THROW,
                0.5f);
        ok(SoundEvents.VEX_AMBIENT,
                0.5f, 0.7f, 0.85f, 1f);
        ok(SoundEvents.VEX_DEATH,
                0.5f, 0.7f, 1f);
        ok(SoundEvents.WARDEN_HEARTBEAT,
                0.5f);
        ok(SoundEvents.WARDEN_SONIC_BOOM,
                0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.WARDEN_SONIC_CHARGE,
                0.5f, 0.7f, 2f);
        ok(SoundEvents.WITHER_AMBIENT,
                0.5f, 0.7f, 0.85f, 2f);
        ok(SoundEvents.WITHER_BREAK_BLOCK,
                0.5f, 0.7f, 0.85f, 1f);
        ok(SoundEvents.WITHER_SHOOT,
                0.5f, 0.7f, 0.85f, 1f);
        ok(SoundEvents.WITHER_SPAWN,
                0.7f, 1.5f, 2f);
        ok(SoundEvents.TRIDENT_RETURN,
                0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.TRIDENT_RIPTIDE_1,
                0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.TRIDENT_THUNDER,
                0.7f, 0.85f, 1f, 1.2f);
        ok(SoundEvents.SOUL_ESCAPE,
                0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok(SoundEvents.BOOK_PAGE_TURN,
                1f);
        // Epic Fight sounds, by id.
        ok("epicfight:entity.enderdragon.dragon_breath_finale",
                0.7f, 0.85f, 1f, 1.2f);
        // These entries are keyed by parsed id rather than by SoundEvents constants. Lookups only
        // compare locations, so registration is never checked here.
        ok("epicfight:entity.hit.blade",
                0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f);
        ok("epicfight:entity.hit.clash",
                0.5f);
        ok("epicfight:entity.weapon.whoosh",
                0.5f, 0.7f, 0.85f, 1f, 1.2f);
        ok("epicfight:entity.weapon.whoosh_hard",
                1f, 1.2f);
        ok("epicfight:entity.weapon.whoosh_sharp",
                0.85f, 1f, 1.2f, 2f);
        ok("epicfight:entity.weapon.whoosh_small",
                1f);
        ok("epicfight:sfx.buzz",
                0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok("epicfight:sfx.entity_move",
                0.7f, 0.85f, 1f, 1.2f, 1.5f);
        ok("epicfight:sfx.laser_blast",
                0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok("epicfight:sfx.neutralize_bosses",
                0.7f, 0.85f, 1f, 2f);
        ok("epicfight:sfx.neutralize_mobs",
                0.85f, 1f);
        ok("epicfight:sfx.slam_heavy",
                1f, 1.2f, 1.5f, 2f);
        ok("epicfight:sfx.slam_light",
                0.85f, 1.2f, 1.5f);
        ok("epicfight:skill.adaptive_skin_decrease",
                0.5f, 0.7f, 1f);
        ok("epicfight:skill.emergency_escape",
                0.5f, 0.7f, 0.85f, 1f, 1.2f);
        ok("epicfight:skill.endurance",
                0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
        ok("epicfight:skill.hypervitality",
                0.5f, 0.7f, 0.85f, 1f, 1.2f, 1.5f);
        ok("epicfight:skill.rocket_jump",
                0.7f, 0.85f, 1f, 1.2f);
        ok("epicfight:skill.swordmaster",
                0.5f, 0.7f, 1f, 2f);
        ok("epicfight:skill.vengeance",
                0.7f, 0.85f, 1f, 1.2f, 1.5f, 2f);
    }

    static {
        // Sounds without a catalog entry, each swapped for a similar catalogued one.
        to(SoundEvents.BELL_BLOCK, SoundEvents.ENCHANTMENT_TABLE_USE);
        // event makes a single lookup, so replacements are never chained. That is consistent here,
        // because no target in this block also appears as a source. For example, GLASS_BREAK plays
        // as STONE_BREAK, and a requested pitch of 1.0 becomes 1.5, the nearer of 1.5 and 2.
        to(SoundEvents.BELL_RESONATE, SoundEvents.ENCHANTMENT_TABLE_USE);
        to(SoundEvents.AMETHYST_BLOCK_CHIME, SoundEvents.ENCHANTMENT_TABLE_USE);
        to(SoundEvents.AMETHYST_BLOCK_RESONATE, SoundEvents.ENCHANTMENT_TABLE_USE);
        to(SoundEvents.AMETHYST_BLOCK_HIT, SoundEvents.EVOKER_CAST_SPELL);
        to(SoundEvents.AMETHYST_BLOCK_STEP, SoundEvents.EVOKER_CAST_SPELL);
        to(SoundEvents.AMETHYST_CLUSTER_HIT, SoundEvents.EVOKER_CAST_SPELL);
        to(SoundEvents.AMETHYST_CLUSTER_STEP, SoundEvents.EVOKER_CAST_SPELL);
        to(SoundEvents.AMETHYST_BLOCK_PLACE, SoundEvents.DEEPSLATE_PLACE);
        to(SoundEvents.AMETHYST_CLUSTER_PLACE, SoundEvents.DEEPSLATE_PLACE);
        to(SoundEvents.AMETHYST_BLOCK_BREAK, SoundEvents.STONE_BREAK);
        to(SoundEvents.AMETHYST_CLUSTER_BREAK, SoundEvents.STONE_BREAK);
        to(SoundEvents.GLASS_BREAK, SoundEvents.STONE_BREAK);
        to(SoundEvents.GLASS_PLACE, SoundEvents.DEEPSLATE_PLACE);
        to(SoundEvents.SLIME_BLOCK_BREAK, SoundEvents.HONEY_BLOCK_BREAK);
        to(SoundEvents.SLIME_BLOCK_PLACE, SoundEvents.HONEY_BLOCK_BREAK);
        to(SoundEvents.SLIME_BLOCK_FALL, SoundEvents.MUD_STEP);
        to(SoundEvents.SLIME_BLOCK_STEP, SoundEvents.MUD_STEP);
        to(SoundEvents.MUD_BREAK, SoundEvents.HONEY_BLOCK_BREAK);
        to(SoundEvents.BUBBLE_COLUMN_BUBBLE_POP, SoundEvents.PUFFER_FISH_BLOW_OUT);
        to(SoundEvents.BUBBLE_COLUMN_WHIRLPOOL_INSIDE, SoundEvents.BUBBLE_COLUMN_UPWARDS_INSIDE);
        to(SoundEvents.SNOW_PLACE, SoundEvents.POWDER_SNOW_STEP);
        to(SoundEvents.SNOW_BREAK, SoundEvents.POWDER_SNOW_STEP);
        to(SoundEvents.SNOW_STEP, SoundEvents.POWDER_SNOW_STEP);
        to(SoundEvents.POWDER_SNOW_PLACE, SoundEvents.POWDER_SNOW_STEP);
        to(SoundEvents.POWDER_SNOW_BREAK, SoundEvents.POWDER_SNOW_STEP);
        to(SoundEvents.ANVIL_LAND, SoundEvents.DEEPSLATE_BREAK);
        to(SoundEvents.ANVIL_USE, SoundEvents.DEEPSLATE_BREAK);
        to(SoundEvents.BASALT_BREAK, SoundEvents.DEEPSLATE_PLACE);
        to(SoundEvents.ROOTED_DIRT_BREAK, SoundEvents.DEEPSLATE_PLACE);
        to(SoundEvents.PORTAL_TRIGGER, SoundEvents.ILLUSIONER_MIRROR_MOVE);
        to(SoundEvents.SCULK_CATALYST_BLOOM, SoundEvents.SOUL_ESCAPE);
        to(SoundEvents.SCULK_BLOCK_BREAK, SoundEvents.SOUL_ESCAPE);
        to(SoundEvents.SCULK_BLOCK_SPREAD, SoundEvents.SOUL_ESCAPE);
        to(SoundEvents.SCULK_CLICKING, SoundEvents.SOUL_ESCAPE);
        to(SoundEvents.ELDER_GUARDIAN_CURSE, SoundEvents.WARDEN_SONIC_CHARGE);
        to(SoundEvents.LAVA_POP, SoundEvents.CAMPFIRE_CRACKLE);
        to(SoundEvents.LAVA_AMBIENT, SoundEvents.FIRE_AMBIENT);
        to(SoundEvents.BLAZE_AMBIENT, SoundEvents.FIRE_AMBIENT);
        to(SoundEvents.BLAZE_HURT, SoundEvents.BLAZE_DEATH);
        to(SoundEvents.FIRECHARGE_USE, SoundEvents.BLAZE_SHOOT);
        to(SoundEvents.GHAST_SHOOT, SoundEvents.BLAZE_SHOOT);
        to(SoundEvents.FLINTANDSTEEL_USE, SoundEvents.BLAZE_SHOOT);
        to(SoundEvents.FIRE_EXTINGUISH, SoundEvents.GENERIC_EXTINGUISH_FIRE);
        to(SoundEvents.ARROW_SHOOT, SoundEvents.SHULKER_SHOOT);
        to(SoundEvents.TRIDENT_THROW, SoundEvents.SHULKER_SHOOT);
        to(SoundEvents.SPLASH_POTION_THROW, SoundEvents.SHULKER_SHOOT);
        to(SoundEvents.END_PORTAL_FRAME_FILL, SoundEvents.SHULKER_SHOOT);
        // ENDER_EYE_LAUNCH is also listed in FAR_IDS. play swaps it to SHULKER_SHOOT before far
        // runs, so that listing only takes effect when far is called on the sound directly.
        to(SoundEvents.ENDER_EYE_LAUNCH, SoundEvents.SHULKER_SHOOT);
        to(SoundEvents.PLAYER_ATTACK_SWEEP, SoundEvents.TRIDENT_RIPTIDE_1);
        to(SoundEvents.PLAYER_ATTACK_CRIT, SoundEvents.TRIDENT_RETURN);
        to(SoundEvents.PLAYER_ATTACK_STRONG, SoundEvents.TRIDENT_RETURN);
        to(SoundEvents.PLAYER_ATTACK_KNOCKBACK, SoundEvents.TRIDENT_RETURN);
        to(SoundEvents.ARROW_HIT, SoundEvents.TRIDENT_RETURN);
        to(SoundEvents.TRIDENT_HIT, SoundEvents.TRIDENT_RETURN);
        to(SoundEvents.TRIDENT_HIT_GROUND, SoundEvents.DEEPSLATE_PLACE);
        to(SoundEvents.LIGHTNING_BOLT_IMPACT, SoundEvents.GENERIC_EXPLODE);
        to(SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundEvents.GENERIC_EXPLODE);
        to(SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundEvents.RESPAWN_ANCHOR_SET_SPAWN);
        to(SoundEvents.RESPAWN_ANCHOR_AMBIENT, SoundEvents.RESPAWN_ANCHOR_DEPLETE);
        to(SoundEvents.CONDUIT_ATTACK_TARGET, SoundEvents.CONDUIT_ACTIVATE);
        to(SoundEvents.ILLUSIONER_CAST_SPELL, SoundEvents.EVOKER_CAST_SPELL);
        to(SoundEvents.EVOKER_PREPARE_WOLOLO, SoundEvents.EVOKER_PREPARE_ATTACK);
        to(SoundEvents.VEX_CHARGE, SoundEvents.VEX_AMBIENT);
        to(SoundEvents.ENDER_DRAGON_GROWL, SoundEvents.WITHER_AMBIENT);
        to(SoundEvents.RAVAGER_ROAR, SoundEvents.WITHER_AMBIENT);
        to(SoundEvents.HOSTILE_BIG_FALL, SoundEvents.DEEPSLATE_BREAK);
        to(SoundEvents.IRON_GOLEM_DAMAGE, SoundEvents.DEEPSLATE_BREAK);
        to(SoundEvents.EXPERIENCE_ORB_PICKUP, SoundEvents.ENCHANTMENT_TABLE_USE);
        to(SoundEvents.PLAYER_LEVELUP, SoundEvents.ENCHANTMENT_TABLE_USE);
        to(SoundEvents.SOUL_SAND_BREAK, SoundEvents.SOUL_SAND_STEP);
        to(SoundEvents.FURNACE_FIRE_CRACKLE, SoundEvents.CAMPFIRE_CRACKLE);
        to(SoundEvents.SHULKER_BULLET_HIT, SoundEvents.FIREWORK_ROCKET_TWINKLE);
        to(SoundEvents.DECORATED_POT_SHATTER, SoundEvents.STONE_BREAK);
        to(SoundEvents.SPLASH_POTION_BREAK, SoundEvents.STONE_BREAK);
    }

    static {
        // Each l call gives the id, volume, pitch and delay in ticks. Layer pitches bypass event
        // and pitch: moment plays each layer at the value written here.
        m(Family.FIRE, Moment.SWING, l("minecraft:entity.blaze.shoot", 0.7f, 1.5f, 0));
        m(Family.FIRE, Moment.LAUNCH, l("minecraft:entity.blaze.shoot", 0.9f, 1.0f, 0));
        m(Family.FIRE, Moment.LAND, l("minecraft:entity.generic.explode", 0.9f, 1.2f, 0));
        // Here the blaze shot starts at once and the fire crackle follows 3 ticks later. HOLY has
        // no BREATH, so a HOLY BREATH plays the HOLY LAUNCH enchantment table layer through the
        // fallback in layers.
        m(Family.FIRE, Moment.BREATH, l("minecraft:entity.blaze.shoot", 0.9f, 0.5f, 0),
                l("minecraft:block.fire.ambient", 0.8f, 1.0f, 3));
        m(Family.FIRE, Moment.CALL, l("minecraft:entity.blaze.shoot", 1.0f, 0.5f, 0));
        // With a scale of 0.5, the explosion plays at volume 0.5 and the heavy slam at 0.3, one
        // tick later.
        m(Family.FIRE, Moment.SLAM, l("minecraft:entity.generic.explode", 1.0f, 0.7f, 0),
                l("epicfight:sfx.slam_heavy", 0.6f, 1.5f, 1));

        m(Family.FROST, Moment.SWING, l("minecraft:entity.player.hurt_freeze", 0.8f, 1.5f, 0));
        m(Family.FROST, Moment.LAUNCH, l("minecraft:entity.player.hurt_freeze", 0.7f, 1.0f, 0));
        m(Family.FROST, Moment.LAND, l("minecraft:block.pointed_dripstone.break", 0.9f, 1.2f, 0),
                l("minecraft:entity.player.hurt_freeze", 0.7f, 0.7f, 1));
        m(Family.FROST, Moment.BREATH, l("minecraft:entity.generic.extinguish_fire", 0.8f, 0.5f, 0),
                l("minecraft:entity.player.hurt_freeze", 0.5f, 0.7f, 2));
        m(Family.FROST, Moment.CALL, l("minecraft:block.conduit.activate", 0.9f, 1.5f, 0),
                l("minecraft:entity.player.hurt_freeze", 0.6f, 0.5f, 4));
        m(Family.FROST, Moment.SLAM, l("minecraft:block.deepslate.break", 1.0f, 0.5f, 0),
                l("minecraft:entity.player.hurt_freeze", 0.9f, 0.5f, 1));

        m(Family.LIGHTNING, Moment.SWING, l("epicfight:sfx.buzz", 0.7f, 1.5f, 0));
        m(Family.LIGHTNING, Moment.LAUNCH, l("minecraft:item.trident.return", 0.9f, 1.2f, 0));
        // LIGHTNING is the only family with its own STRIKE; every other family reaches LAND
        // through the fallback in layers. Its STRIKE and LAND hold equal but separate arrays.
        m(Family.LIGHTNING, Moment.STRIKE, l("minecraft:entity.lightning_bolt.thunder", 1.0f, 2.0f, 0),
                l("minecraft:entity.generic.explode", 0.6f, 1.5f, 0));
        m(Family.LIGHTNING, Moment.LAND, l("minecraft:entity.lightning_bolt.thunder", 1.0f, 2.0f, 0),
                l("minecraft:entity.generic.explode", 0.6f, 1.5f, 0));
        m(Family.LIGHTNING, Moment.CALL, l("minecraft:entity.warden.sonic_charge", 0.8f, 0.7f, 0),
                l("epicfight:sfx.buzz", 0.5f, 0.7f, 0));
        m(Family.LIGHTNING, Moment.SLAM, l("minecraft:entity.lightning_bolt.thunder", 1.0f, 1.5f, 0),
                l("minecraft:entity.generic.explode", 0.9f, 1.0f, 0));

        m(Family.HOLY, Moment.SWING, l("minecraft:block.enchantment_table.use", 0.7f, 2.0f, 0));
        m(Family.HOLY, Moment.LAUNCH, l("minecraft:block.enchantment_table.use", 0.8f, 1.5f, 0));
        m(Family.HOLY, Moment.LAND, l("minecraft:entity.firework_rocket.blast", 0.5f, 1.2f, 0),
                l("minecraft:block.beacon.deactivate", 0.8f, 2.0f, 0));
        m(Family.HOLY, Moment.CALL, l("minecraft:block.end_portal.spawn", 0.8f, 2.0f, 0));
        m(Family.HOLY, Moment.SLAM, l("minecraft:block.end_portal.spawn", 0.9f, 1.5f, 0),
                l("minecraft:entity.generic.explode", 0.6f, 1.2f, 1));

        m(Family.GLINT, Moment.SWING, l("minecraft:entity.evoker.cast_spell", 0.7f, 1.5f, 0));
        m(Family.GLINT, Moment.LAUNCH, l("minecraft:entity.shulker.shoot", 0.8f, 1.5f, 0));
        m(Family.GLINT, Moment.LAND, l("minecraft:entity.firework_rocket.blast", 0.8f, 1.0f, 0),
                l("minecraft:block.stone.break", 0.5f, 2.0f, 0));
        // The second layer has a delay of 6, the longest in the palette, so on the server it plays
        // on the sixth call of its countdown task.
        m(Family.GLINT, Moment.CALL, l("minecraft:entity.illusioner.prepare_mirror", 0.8f, 1.0f, 0),
                l("minecraft:entity.evoker.cast_spell", 0.6f, 0.85f, 6));
        m(Family.GLINT, Moment.SLAM, l("minecraft:entity.firework_rocket.large_blast", 1.0f, 0.85f, 0),
                l("minecraft:entity.firework_rocket.twinkle", 0.5f, 1.2f, 2));

        m(Family.DARK, Moment.SWING, l("minecraft:entity.wither.shoot", 0.6f, 0.7f, 0));
        m(Family.DARK, Moment.LAUNCH, l("minecraft:entity.wither.shoot", 0.8f, 0.85f, 0));
        m(Family.DARK, Moment.LAND, l("minecraft:entity.wither.break_block", 0.9f, 0.7f, 0));
        m(Family.DARK, Moment.BREATH, l("minecraft:entity.generic.extinguish_fire", 0.7f, 0.5f, 0),
                l("minecraft:entity.wither.ambient", 0.5f, 0.5f, 0));
        m(Family.DARK, Moment.CALL, l("minecraft:block.sculk_shrieker.shriek", 0.8f, 2.0f, 0));
        m(Family.DARK, Moment.SLAM, l("minecraft:entity.warden.sonic_boom", 0.9f, 1.0f, 0),
                l("minecraft:entity.enderman.teleport", 0.7f, 0.7f, 2));

        m(Family.BLOOD, Moment.SWING, l("minecraft:block.mud.step", 0.9f, 1.0f, 0));
        m(Family.BLOOD, Moment.LAUNCH, l("minecraft:block.honey_block.break", 0.9f, 1.2f, 0));
        m(Family.BLOOD, Moment.LAND, l("minecraft:entity.wither.break_block", 0.8f, 0.85f, 0),
                l("minecraft:block.mud.step", 0.9f, 0.7f, 0));
        m(Family.BLOOD, Moment.CALL, l("minecraft:entity.warden.heartbeat", 1.0f, 0.5f, 0));
        m(Family.BLOOD, Moment.SLAM, l("minecraft:entity.generic.explode", 0.8f, 0.85f, 0),
                l("minecraft:block.honey_block.break", 0.9f, 0.5f, 1));

        m(Family.POISON, Moment.SWING, l("minecraft:entity.puffer_fish.blow_out", 0.7f, 1.0f, 0));
        m(Family.POISON, Moment.LAUNCH, l("minecraft:entity.puffer_fish.blow_out", 0.8f, 0.85f, 0));
        m(Family.POISON, Moment.LAND, l("minecraft:entity.generic.extinguish_fire", 0.8f, 1.0f, 0),
                l("minecraft:block.honey_block.step", 0.6f, 0.7f, 0));
        m(Family.POISON, Moment.BREATH, l("minecraft:entity.creeper.primed", 0.7f, 1.5f, 0),
                l("minecraft:block.bubble_column.upwards_inside", 0.5f, 1.0f, 2));
        m(Family.POISON, Moment.CALL, l("minecraft:block.bubble_column.upwards_inside", 0.9f, 1.0f, 0),
                l("minecraft:entity.generic.extinguish_fire", 0.5f, 0.5f, 4));
        m(Family.POISON, Moment.SLAM, l("minecraft:entity.generic.explode", 0.8f, 1.0f, 0),
                l("minecraft:entity.generic.extinguish_fire", 0.8f, 0.5f, 2));

        m(Family.GRAVITY, Moment.SWING, l("minecraft:entity.illusioner.mirror_move", 0.6f, 1.5f, 0));
        m(Family.GRAVITY, Moment.LAUNCH, l("minecraft:entity.shulker.shoot", 0.7f, 0.7f, 0));
        m(Family.GRAVITY, Moment.LAND, l("minecraft:block.respawn_anchor.deplete", 0.9f, 2.0f, 0),
                l("minecraft:block.deepslate.break", 0.7f, 0.5f, 0));
        m(Family.GRAVITY, Moment.CALL, l("minecraft:block.respawn_anchor.set_spawn", 0.9f, 1.0f, 0));
        m(Family.GRAVITY, Moment.SLAM, l("minecraft:entity.warden.sonic_boom", 0.9f, 0.85f, 0),
                l("minecraft:entity.enderman.teleport", 0.7f, 0.7f, 2));

        // Beam moments sound the same in every family.
        for (Family f : Family.values()) {
            // The loop includes NONE, which is how NONE's map comes to exist before the copy loop
            // below reads PALETTE.get(Family.NONE).
            m(f, Moment.BEAM_GATHER, l("minecraft:block.beacon.activate", 0.9f, 1.5f, 0));
        }
        for (Family f : Family.values()) {
            m(f, Moment.BEAM_FIRE, l("epicfight:sfx.laser_blast", 0.7f, 0.85f, 0),
                    l("minecraft:block.beacon.ambient", 0.7f, 1.5f, 2));
        }
        // So does the wind.
        for (Family f : Family.values()) {
            // Every family, NONE included, gets the same single riptide layer, so WIND sounds
            // identical whatever family is passed.
            m(f, Moment.WIND, l("minecraft:item.trident.riptide_1", 0.9f, 1.0f, 0));
        }
        // Quiet sounds for a charge being held.
        m(Family.FIRE, Moment.HOLD, l("minecraft:block.fire.ambient", 0.5f, 1.0f, 0));
        // HOLD volumes stay between 0.3 and 0.5 across all families, and like every layer they are
        // multiplied by the scale passed to moment.
        m(Family.FROST, Moment.HOLD, l("minecraft:entity.player.hurt_freeze", 0.35f, 0.5f, 0));
        m(Family.LIGHTNING, Moment.HOLD, l("epicfight:sfx.buzz", 0.4f, 0.7f, 0));
        m(Family.HOLY, Moment.HOLD, l("minecraft:block.beacon.ambient", 0.5f, 1.5f, 0));
        m(Family.GLINT, Moment.HOLD, l("minecraft:block.beacon.ambient", 0.4f, 2.0f, 0));
        m(Family.DARK, Moment.HOLD, l("minecraft:entity.wither.ambient", 0.3f, 0.5f, 0));
        m(Family.BLOOD, Moment.HOLD, l("minecraft:entity.warden.heartbeat", 0.5f, 0.5f, 0));
        m(Family.POISON, Moment.HOLD, l("minecraft:block.bubble_column.upwards_inside", 0.5f, 1.0f, 0));
        m(Family.GRAVITY, Moment.HOLD, l("minecraft:block.beacon.ambient", 0.4f, 0.5f, 0));

        // NONE borrows GLINT's layers for every moment it has none of its own.
        for (Moment mo : Moment.values()) {
            // This copy must run after every family is filled, so that GLINT's map is complete.
            // putIfAbsent keeps NONE's own beam and wind layers, and NONE gains GLINT's SWING,
            // LAUNCH, LAND, CALL, SLAM and HOLD. The arrays are shared by reference, not copied.
            Layer[] g = PALETTE.get(Family.GLINT).get(mo);
            if (g != null) {
                // PALETTE.get(Family.NONE) is non-null only because the shared loops above created
                // NONE's map. Moving this loop ahead of them would throw a NullPointerException
                // during class initialization.
                PALETTE.get(Family.NONE).putIfAbsent(mo, g);
            }
        }
        // Parsing the ids into FAR_KNOWN lets far test membership by ResourceLocation equality
        // rather than by string comparison.
        for (String id : FAR_IDS) {
            FAR_KNOWN.add(ResourceLocation.parse(id));
        }
    }

    /** The fixed range of the variants {@link #far} creates. */
    public static final float RANGE = 32f;

    /**
     * The fixed-range variant of a sound listed in {@link #FAR_IDS}, created once
     * per id; any other sound, or null, is returned unchanged.
     */
    public static SoundEvent far(SoundEvent e) {
        // Returning the input for null and for unlisted sounds lets far be applied to any event. A
        // variant carries an er_animations id, which is not in FAR_KNOWN, so applying far twice
        // changes nothing further.
        if (e == null || !FAR_KNOWN.contains(e.getLocation())) {
            return e;
        }
        // The variant id joins namespace and path under er_animations, with range RANGE:
        // minecraft:entity.blaze.shoot becomes er_animations:far.minecraft.entity.blaze.shoot.
        // computeIfAbsent keeps the first instance, so repeated calls return the same SoundEvent.
        return FAR.computeIfAbsent(e.getLocation(),
                k -> SoundEvent.createFixedRangeEvent(
                        ResourceLocation.fromNamespaceAndPath("er_animations", "far." + k.getNamespace() + "." + k.getPath()),
                        RANGE));
    }

    /**
     * Scans linearly for the entry closest to pitch. The strict less-than keeps the earlier entry
     * on an exact tie. Because the scan starts from ok[0], an empty array throws instead of
     * returning a default.
     */
    private static float snap(float[] ok, float pitch) {
        float best = ok[0];
        for (float p : ok) {
            if (Math.abs(p - pitch) < Math.abs(best - pitch)) best = p;
        }
        return best;
    }

    /** The sound actually played: its registered replacement, if it has one. */
    public static SoundEvent event(SoundEvent e) {
        // The location of e is read first, so e must be non-null. A sound with no TO entry is
        // returned as is.
        ResourceLocation green = TO.get(e.getLocation());
        if (green == null) {
            return e;
        }
        // If the target id is missing from the registry, the original sound is kept, so event
        // never returns null for a non-null input.
        SoundEvent g = BuiltInRegistries.SOUND_EVENT.get(green);
        return g == null ? e : g;
    }

    /** The note to play it on: the catalog's nearest for the event we end up with. */
    public static float pitch(SoundEvent e, float pitch) {
        // Snaps against the list of the replaced sound, not the one requested. GLASS_BREAK has no
        // list of its own, but event maps it to STONE_BREAK, so a request of 1.0 returns 1.5. A
        // sound that still has no list after replacement keeps its requested pitch.
        float[] ok = OK.get(event(e).getLocation());
        return ok == null ? pitch : snap(ok, pitch);
    }

    /**
     * Plays the replaced sound, as its fixed-range variant where there is one,
     * at the snapped pitch, for every player nearby.
     */
    public static void play(Level level, double x, double y, double z, SoundEvent e,
                            SoundSource source, float volume, float pitch) {
        // The null player argument sends the sound to every nearby player. event must run before
        // far: the far variant carries an er_animations id with no TO entry, so the reverse order
        // would skip replacement. pitch receives the original e because it applies event itself.
        level.playSound(null, x, y, z,
                far(event(e)), source, volume, pitch(e, pitch));
    }

    public static void play(Level level, Vec3 at, SoundEvent e, float volume, float pitch) {
        // Defaults the source to SoundSource.PLAYERS, the same source both moment methods use.
        play(level, at.x, at.y, at.z, e, SoundSource.PLAYERS, volume, pitch);
    }

    /** Plays at the block's centre. */
    public static void play(Level level, BlockPos at, SoundEvent e,
                            SoundSource source, float volume, float pitch) {
        // Adds 0.5 on each axis, so block (3, 64, -2) plays at (3.5, 64.5, -1.5).
        play(level, at.getX() + 0.5, at.getY() + 0.5, at.getZ() + 0.5, e, source, volume, pitch);
    }

    /** The {@code Holder} forms of the calls above. */
    public static SoundEvent far(Holder<SoundEvent> e) {
        // Each Holder form unwraps with value() and delegates, so replacement, snapping and range
        // apply exactly as for the SoundEvent form.
        return far(e.value());
    }

    public static SoundEvent event(Holder<SoundEvent> e) {
        return event(e.value());
    }

    public static float pitch(Holder<SoundEvent> e, float pitch) {
        return pitch(e.value(), pitch);
    }

    public static void play(Level level, double x, double y, double z, Holder<SoundEvent> e,
                            SoundSource source, float volume, float pitch) {
        play(level, x, y, z, e.value(), source, volume, pitch);
    }

    public static void play(Level level, Vec3 at, Holder<SoundEvent> e, float volume, float pitch) {
        play(level, at, e.value(), volume, pitch);
    }

    public static void play(Level level, BlockPos at, Holder<SoundEvent> e,
                            SoundSource source, float volume, float pitch) {
        play(level, at, e.value(), source, volume, pitch);
    }

    /**
     * Play a combat moment at a point. Each layer's volume is multiplied by
     * {@code scale}; delayed layers play that many ticks later.
     */
    public static void moment(ServerLevel level, Vec3 at, Family family, Moment moment, float scale) {
        // A null result means the pair has no layers even after the fallbacks. With the palette
        // built above every pair resolves, so this guard only matters for pairs absent from
        // PALETTE.
        Layer[] layers = layers(family, moment);
        if (layers == null) return;
        for (Layer l : layers) {
            // The sound is looked up straight from the layer's id and passes only through far,
            // never through event or pitch.
            SoundEvent e = l.event();
            if (e == null) continue;
            // A delay of zero or less plays immediately.
            if (l.delay() <= 0) {
                level.playSound(null, at.x, at.y, at.z,
                        far(e), SoundSource.PLAYERS,
                        l.volume() * scale, l.pitch());
            } else {
                // The countdown lives in a one-element array because a lambda can only capture
                // effectively final locals. Each delayed layer gets its own counter.
                int[] left = {l.delay()};
                com.er.vfx.effect.EffectTicker.add(() -> {
                    // The task decrements before testing, so for a delay of 3 the first two calls
                    // return false and the third plays the sound and returns true. level, at, e, l
                    // and scale are captured, so the delayed sound uses the position and volume
                    // given when the moment started.
                    if (--left[0] > 0) return false;
                    level.playSound(null, at.x, at.y, at.z,
                            far(e), SoundSource.PLAYERS,
                            l.volume() * scale, l.pitch());
                    return true;
                });
            }
        }
    }

    public static void moment(ServerLevel level, Vec3 at, Family family, Moment moment) {
        // A scale of 1 leaves each layer's volume exactly as listed.
        moment(level, at, family, moment, 1f);
    }

    /**
     * The layers a moment asks for, or {@code null} when its family has none. A
     * null family means {@link Family#NONE}. STRIKE falls back to LAND, BREATH to
     * LAUNCH, and THRUST, CAST and the swing variants to SWING.
     */
    public static Layer[] layers(Family family, Moment moment) {
        // A null family maps to NONE here. The recursive calls pass the original family on, so
        // each one maps it again.
        Map<Moment, Layer[]> byMoment = PALETTE.get(family == null ? Family.NONE : family);
        Layer[] layers = byMoment == null ? null : byMoment.get(moment);
        // Fallbacks apply only when the direct lookup found nothing, so LIGHTNING uses its own
        // STRIKE. FIRE has no STRIKE, so it recurses to FIRE LAND and gets the explosion layer.
        // None of the fallback targets (LAND, LAUNCH, SWING) has a fallback of its own, so the
        // recursion is at most one level deep.
        if (layers == null && moment == Moment.STRIKE) {
            layers = layers(family, Moment.LAND);
        }
        if (layers == null && moment == Moment.BREATH) {
            layers = layers(family, Moment.LAUNCH);
        }
        // No family defines THRUST, CAST or the three swing speeds directly, so with these tables
        // each of them plays its family's SWING layers.
        if (layers == null && (moment == Moment.THRUST
                || moment == Moment.SWING_FAST || moment == Moment.SWING_MEDIUM
                || moment == Moment.SWING_SLOW || moment == Moment.CAST)) {
            layers = layers(family, Moment.SWING);
        }
        return layers;
    }

    /** The family named by a key; null or unknown keys give {@link Family#NONE}. */
    public static Family family(String key) {
        // Keys are matched with String equality, which is exact and case-sensitive, so "Fire" or "
        // fire" gives NONE.
        if (key == null) return Family.NONE;
        // Several aliases map to one family: both "rot" and "poison" give POISON, and "void" gives
        // GRAVITY.
        return switch (key) {
            case "fire", "fiery" -> Family.FIRE;
            case "frost", "frosty", "ice" -> Family.FROST;
            case "lightning", "storm" -> Family.LIGHTNING;
            case "holy" -> Family.HOLY;
            case "glint", "magic", "glintstone" -> Family.GLINT;
            case "dark", "occult", "deep" -> Family.DARK;
            case "blood", "bloody" -> Family.BLOOD;
            case "poison", "poisonous", "rot" -> Family.POISON;
            case "gravity", "void" -> Family.GRAVITY;
            default -> Family.NONE;
        };
    }

    /** Plays moments locally on the client. */
    public static final class Client {
        private Client() {
        }

        public static void moment(net.minecraft.client.multiplayer.ClientLevel level,
                                  double x, double y, double z, Family family, Moment moment, float scale) {
            // Resolves layers and applies far the same way as the server moment, but plays only on
            // this client, through the sound manager.
            Layer[] layers = Sfx.layers(family, moment);
            if (layers == null) return;
            var sounds = net.minecraft.client.Minecraft.getInstance().getSoundManager();
            for (Layer l : layers) {
                SoundEvent e = l.event();
                if (e == null) continue;
                // Volume is scaled as on the server, and the instance is built at the given
                // coordinates with SoundSource.PLAYERS and the level's random source.
                var inst = new net.minecraft.client.resources.sounds.SimpleSoundInstance(
                        far(e), SoundSource.PLAYERS,
                        l.volume() * scale, l.pitch(),
                        level.getRandom(), x, y, z);
                // The sound manager's playDelayed takes the delay in ticks, so the client needs no
                // countdown task like the server's.
                if (l.delay() <= 0) sounds.play(inst);
                else sounds.playDelayed(inst, l.delay());
            }
        }
    }

    /** One line per family and moment that has layers. */
    public static java.util.List<String> describe() {
        // Walks every family and moment through layers, so a fallback shows under the moment that
        // was asked for. With these tables that is 10 families by 16 moments, 160 lines.
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Family f : Family.values()) {
            for (Moment mo : Moment.values()) {
                Layer[] ls = layers(f, mo);
                if (ls == null) continue;
                StringBuilder b = new StringBuilder(f + " " + mo + ":");
                for (Layer l : ls) {
                    b.append(' ').append(l.id().getPath()).append('@').append(l.pitch())
                            .append('x').append(l.volume())
                            .append(l.delay() > 0 ? "+" + l.delay() : "");
                }
                out.add(b.toString());
            }
        }
        return out;
    }
}
