package diego.efds.skill.weaponinnate;

/**
 * Blank placeholder for the bridge payload's replacement SlashSkill, which is not part of this source.
 */
public class SlashSkill {
}
