package yesman.epicfight.skill;

/**
 * Stand-in for an Epic Fight skill, known by its registry name such as {@code efds:dualspear}.
 */
public record Skill(String getRegistryName) {
}
