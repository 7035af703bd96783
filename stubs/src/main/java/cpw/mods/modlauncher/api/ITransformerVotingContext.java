package cpw.mods.modlauncher.api;

/**
 * Stand-in for ModLauncher's context handed to a transformer's vote and transform.
 */
public interface ITransformerVotingContext {
}
