package yesman.epicfight.skill;

/**
 * Stand-in for an Epic Fight skill slot, holding the skill put in it.
 */
public record SkillContainer(Skill getSkill) {
}
