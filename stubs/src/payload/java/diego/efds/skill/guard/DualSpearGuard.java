package diego.efds.skill.guard;

/**
 * Blank placeholder for the bridge payload's replacement DualSpearGuard, which is not part of this source.
 */
public class DualSpearGuard {
}
