/*
 * Hands back capabilities and skills fixed at construction, where Epic Fight reads them from the
 * living entity.
 */
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.InteractionHand;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.skill.SkillCapability;

/**
 * Stand-in for Epic Fight's living entity patch, holding what each hand holds and the entity's skills.
 */
public class LivingEntityPatch {

    private final CapabilityItem mainHand;
    private final CapabilityItem offHand;
    private final SkillCapability skills;

    public LivingEntityPatch(final CapabilityItem mainHand, final CapabilityItem offHand, final SkillCapability skills) {
        this.mainHand = mainHand;
        this.offHand = offHand;
        this.skills = skills;
    }

    public CapabilityItem getHoldingItemCapability(final InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? this.mainHand : this.offHand;
    }

    public SkillCapability getSkillCapability() {
        return this.skills;
    }
}
