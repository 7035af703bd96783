package yesman.epicfight.world.capabilities.entitypatch;

/**
 * Blank placeholder for the bridge payload's replacement LivingEntityPatch, which is not part of this source.
 */
public class LivingEntityPatch {
}
