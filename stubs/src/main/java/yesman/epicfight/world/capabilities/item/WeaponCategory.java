// Stand-in for Epic Fight's WeaponCategory: the family a weapon capability belongs to (extendable by mods).
package yesman.epicfight.world.capabilities.item;

/**
 * This stub declares no members; Epic Fight's WeaponCategory gives each category a universal
 * ordinal, as Style does.
 */
public interface WeaponCategory {
}
