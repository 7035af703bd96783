package diego.efds.gameasset;

/**
 * Blank placeholder for the bridge payload's replacement DualSpearsAnimations, which is not part of this source.
 */
public class DualSpearsAnimations {
}
