package diego.efds.skill;

/**
 * Blank placeholder for the bridge payload's replacement DualSpearSkill, which is not part of this source.
 */
public class DualSpearSkill {
}
