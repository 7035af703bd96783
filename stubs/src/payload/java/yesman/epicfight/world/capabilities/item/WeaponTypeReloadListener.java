package yesman.epicfight.world.capabilities.item;

/**
 * Blank placeholder for the bridge payload's replacement WeaponTypeReloadListener, which is not part of this source.
 */
public class WeaponTypeReloadListener {
}
