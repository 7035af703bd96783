package yesman.epicfight.world.capabilities.skill;

import java.util.List;
import java.util.stream.Stream;

import yesman.epicfight.skill.SkillContainer;

/**
 * Stand-in for an entity's Epic Fight skills, holding its skill containers.
 */
public record SkillCapability(List<SkillContainer> containers) {

    public Stream<SkillContainer> listSkillContainers() {
        return this.containers.stream();
    }
}
