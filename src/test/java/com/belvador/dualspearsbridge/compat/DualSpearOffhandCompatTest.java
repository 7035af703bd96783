/*
 * Tests the static helpers of DualSpearOffhandCompat. They cover spear detection from a weapon
 * category and dual-spear mode, which needs the efds:dualspear skill and spears in both hands.
 * They also cover the choice to reroute a hand's lookup, a guard that stops that choice from
 * recursing when the patch calls back, and a capability cache. The cache is static, so its first
 * stored value stays for the rest of the run.
 */
package com.belvador.dualspearsbridge.compat;

import static com.belvador.dualspearsbridge.compat.DualSpearOffhandCompat.allow;
import static com.belvador.dualspearsbridge.compat.DualSpearOffhandCompat.allowSpearPlacement;
import static com.belvador.dualspearsbridge.compat.DualSpearOffhandCompat.cacheDualSpearCapability;
import static com.belvador.dualspearsbridge.compat.DualSpearOffhandCompat.getCachedDualSpearCapability;
import static com.belvador.dualspearsbridge.compat.DualSpearOffhandCompat.hasDualSpearEquipped;
import static com.belvador.dualspearsbridge.compat.DualSpearOffhandCompat.isDualSpearMode;
import static com.belvador.dualspearsbridge.compat.DualSpearOffhandCompat.isSpearCapability;
import static com.belvador.dualspearsbridge.compat.DualSpearOffhandCompat.shouldUseDualSpearCapability;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.CapabilityItem.Styles;
import yesman.epicfight.world.capabilities.item.CapabilityItem.WeaponCategories;
import yesman.epicfight.world.capabilities.skill.SkillCapability;

class DualSpearOffhandCompatTest {

    private static final CapabilityItem SPEAR = item(WeaponCategories.SPEAR);
    private static final CapabilityItem SWORD = item(WeaponCategories.SWORD);
    /**
     * Holds only the efds:dualspear skill; together with SPEAR in both hands this makes dual-spear
     * mode.
     */
    private static final SkillCapability DUAL_SPEAR = skills("efds:dualspear");

    /**
     * Object, so tests can pass enum constants, strings, records or null as the category; every
     * fixture is one-handed.
     */
    private static CapabilityItem item(final Object category) {
        return new CapabilityItem(category, Styles.ONE_HAND);
    }

    /**
     * One container per name, in order; no names gives an empty capability without the dual-spear
     * skill.
     */
    private static SkillCapability skills(final String... names) {
        return new SkillCapability(Stream.of(names).map(name -> new SkillContainer(new Skill(name))).toList());
    }

    /**
     * A category that is not an enum, whose name only {@code name()} tells.
     */
    public record NamedCategory(String name) {

        /**
         * A fixed toString without any weapon word, so isSpearCapability can only recognise
         * "Spear" through name().
         */
        @Override
        public String toString() {
            return "category";
        }
    }

    /**
     * Reroutes its own hand lookups through the compat layer, as the replacement entity patch does.
     */
    public static final class ReroutingPatch extends LivingEntityPatch {

        /**
         * One entry per hand lookup made on this patch, holding what the compat layer answered
         * from inside that lookup.
         */
        private final List<Boolean> nestedAnswers = new ArrayList<>();

        public ReroutingPatch() {
            super(SPEAR, SPEAR, DUAL_SPEAR);
        }

        @Override
        public CapabilityItem getHoldingItemCapability(final InteractionHand hand) {
            // Asks the compat layer again while this lookup is still running, then returns the
            // held item unchanged.
            final CapabilityItem held = super.getHoldingItemCapability(hand);
            this.nestedAnswers.add(shouldUseDualSpearCapability(this, hand, held));
            return held;
        }
    }

    @Test
    void detectsSpearsByWeaponCategory() throws Exception {
        assertTrue(allowSpearPlacement(SPEAR));
        assertFalse(allowSpearPlacement(SWORD));
        assertFalse(allowSpearPlacement(null));
        assertFalse(isSpearCapability(item(null)));
        assertTrue(isSpearCapability(item(new NamedCategory("Spear"))));
        assertFalse(isSpearCapability(item(new NamedCategory("sword"))));
        assertTrue(isSpearCapability(item("dual_spear")));
        assertFalse(isSpearCapability(item("axe")));
    }

    @Test
    void dualSpearModeNeedsTheSkillAndSpearsInBothHands() throws Exception {
        assertTrue(hasDualSpearEquipped(new LivingEntityPatch(null, null, skills("efds:other", "efds:dualspear"))));
        assertFalse(hasDualSpearEquipped(new LivingEntityPatch(null, null, skills("efds:other"))));
        assertTrue(isDualSpearMode(new LivingEntityPatch(SPEAR, SPEAR, DUAL_SPEAR)));
        assertFalse(isDualSpearMode(new LivingEntityPatch(SPEAR, SPEAR, skills("efds:other"))));
        // A sword in the off hand, or nothing in the main hand, ends dual-spear mode despite the
        // skill.
        assertFalse(isDualSpearMode(new LivingEntityPatch(SPEAR, SWORD, DUAL_SPEAR)));
        assertFalse(isDualSpearMode(new LivingEntityPatch(null, SPEAR, DUAL_SPEAR)));
    }

    @Test
    void reroutesWhenTheOppositeHandHoldsASpear() {
        final LivingEntityPatch spearInMainHand = new LivingEntityPatch(SPEAR, SWORD, DUAL_SPEAR);
        // The held argument and the opposite hand decide: the off hand really holds a sword, yet a
        // held spear with a spear in the main hand reroutes. The main-hand query fails because the
        // off hand is a sword.
        assertTrue(shouldUseDualSpearCapability(spearInMainHand, InteractionHand.OFF_HAND, SPEAR));
        assertFalse(shouldUseDualSpearCapability(spearInMainHand, InteractionHand.MAIN_HAND, SPEAR));
        assertFalse(shouldUseDualSpearCapability(new LivingEntityPatch(SPEAR, SPEAR, skills()), InteractionHand.MAIN_HAND, SPEAR));
        // A held sword never reroutes, even with spears in both hands.
        assertFalse(shouldUseDualSpearCapability(new LivingEntityPatch(SPEAR, SPEAR, DUAL_SPEAR), InteractionHand.MAIN_HAND, SWORD));
    }

    @Test
    void nestedLookupAnswersFalseWithoutRecursing() {
        final ReroutingPatch patch = new ReroutingPatch();
        // The outer call reroutes. The single false recorded shows the patch's lookup ran once,
        // and that the call made from inside it answered false instead of calling back again.
        assertTrue(shouldUseDualSpearCapability(patch, InteractionHand.MAIN_HAND, SPEAR));
        assertEquals(List.of(false), patch.nestedAnswers);
    }

    @Test
    void allowsOnlyASpearInDualSpearMode() {
        final LivingEntityPatch dualSpear = new LivingEntityPatch(SPEAR, SPEAR, DUAL_SPEAR);
        assertTrue(allow(SPEAR, dualSpear));
        assertFalse(allow(SWORD, dualSpear));
        // A spear alone is not enough: the patch must be in dual-spear mode, and a null patch also
        // gives false.
        assertFalse(allow(SPEAR, new LivingEntityPatch(SPEAR, SWORD, DUAL_SPEAR)));
        assertFalse(allow(SPEAR, null));
    }

    @Test
    void cacheKeepsTheFirstCapability() {
        // Null is returned but not stored, so SPEAR becomes the first cached value and the later
        // SWORD is ignored.
        assertNull(cacheDualSpearCapability(null));
        assertSame(SPEAR, cacheDualSpearCapability(SPEAR));
        assertSame(SPEAR, cacheDualSpearCapability(SWORD));
        assertSame(SPEAR, getCachedDualSpearCapability());
    }
}
