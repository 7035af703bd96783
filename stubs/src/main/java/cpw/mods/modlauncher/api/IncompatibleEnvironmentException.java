package cpw.mods.modlauncher.api;

/**
 * Stand-in for ModLauncher's refusal of an environment by a transformation service.
 */
public class IncompatibleEnvironmentException extends Exception {
}
