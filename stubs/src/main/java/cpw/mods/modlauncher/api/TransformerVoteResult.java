package cpw.mods.modlauncher.api;

/**
 * Stand-in for ModLauncher's transformer votes.
 */
public enum TransformerVoteResult {
    YES
}
