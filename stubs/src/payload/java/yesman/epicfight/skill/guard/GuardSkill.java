package yesman.epicfight.skill.guard;

/**
 * Blank placeholder for the bridge payload's replacement GuardSkill, which is not part of this source.
 */
public class GuardSkill {
}
