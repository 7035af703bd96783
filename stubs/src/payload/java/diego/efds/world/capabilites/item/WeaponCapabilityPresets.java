package diego.efds.world.capabilites.item;

/**
 * Blank placeholder for the bridge payload's replacement WeaponCapabilityPresets, which is not part of this source.
 */
public class WeaponCapabilityPresets {
}
