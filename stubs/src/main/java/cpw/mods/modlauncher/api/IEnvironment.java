package cpw.mods.modlauncher.api;

/**
 * Stand-in for ModLauncher's launch environment, which the host hands to each transformation service.
 */
public interface IEnvironment {
}
