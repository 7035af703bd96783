package yesman.epicfight.world.capabilities.item;

/**
 * Blank placeholder for the bridge payload's replacement WeaponCapability, which is not part of this source.
 */
public class WeaponCapability {
}
