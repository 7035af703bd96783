/*
 * Checks that GuardCompat.guardHit picks the guard hit animation from the spear's style:
 * two-handed gives the spear guard hit, OCHS the dual sword guard hit, and one-handed gives null.
 */
package com.belvador.dualspearsbridge.compat;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.CapabilityItem.Styles;
import yesman.epicfight.world.capabilities.item.CapabilityItem.WeaponCategories;

class GuardCompatTest {

    private static Object guardHit(final Styles style) {
        final CapabilityItem spear = new CapabilityItem(WeaponCategories.SPEAR, style);
        // The patch holds the spear in its main hand only, with no off-hand item and no skills.
        return GuardCompat.guardHit(spear, new LivingEntityPatch(spear, null, null));
    }

    @Test
    void guardHitFollowsTheStyle() {
        assertSame(Animations.SPEAR_GUARD_HIT, guardHit(Styles.TWO_HAND));
        assertSame(Animations.SWORD_DUAL_GUARD_HIT, guardHit(Styles.OCHS));
        assertNull(guardHit(Styles.ONE_HAND));
    }
}
