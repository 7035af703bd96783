package com.belvador.dualspearsbridge.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Compatibility layer for spear guard. When the item style is TWO_HAND, returns Animations.SPEAR_GUARD_HIT;
 * when the style is OCHS, returns Animations.SWORD_DUAL_GUARD_HIT.
 * 
 * Reflects into Epic Fight's CapabilityItem with its Styles enum, and yesman.epicfight.gameasset.Animations,
 * initializing lazily and permanently turning off after one failure.
 */
public final class GuardCompat {

    private static volatile boolean initialized;
    private static volatile boolean failed;

    private static Method getStyle;
    private static Object twoHand;
    private static Object ochs;
    private static Field spearGuardHit;
    private static Field dualGuardHit;

    private GuardCompat() {
    }

    /**
     * Runs at most once successfully. Any missing class, method or field sets failed and disables
     * the feature for the rest of the run.
     */
    private static synchronized void init() {
        if (initialized || failed)
            return;
        try {
            // CapabilityItem.getStyle(LivingEntityPatch)
            for (final Method m : Class.forName("yesman.epicfight.world.capabilities.item.CapabilityItem")
                    .getMethods()) {
                if (m.getName().equals("getStyle") && m.getParameterCount() == 1) {
                    getStyle = m;
                    break;
                }
            }
            if (getStyle == null)
                throw new NoSuchMethodException("CapabilityItem.getStyle(LivingEntityPatch)");

            final Class<?> styles = Class.forName("yesman.epicfight.world.capabilities.item.CapabilityItem$Styles");
            twoHand = styles.getField("TWO_HAND").get(null);
            ochs = styles.getField("OCHS").get(null);

            // Animations.SPEAR_GUARD_HIT / SWORD_DUAL_GUARD_HIT
            final Class<?> anim = Class.forName("yesman.epicfight.gameasset.Animations");
            spearGuardHit = anim.getField("SPEAR_GUARD_HIT");
            dualGuardHit = anim.getField("SWORD_DUAL_GUARD_HIT");

            // Set last, so a thread that sees initialized as true through the volatile read also
            // sees the fields assigned above.
            initialized = true;
        } catch (final Throwable t) {
            failed = true;
            System.err.println(
                    "[DualSpears EF Bridge] Failed to initialize OCHS spear guard compatibility: " + t);
        }
    }

    /**
     * Returns the guard hit animation for the capability's style: SPEAR_GUARD_HIT for TWO_HAND,
     * SWORD_DUAL_GUARD_HIT for OCHS, otherwise null.
     */
    public static Object guardHit(final Object capability, final Object entityPatch) {
        // This unsynchronized fast path checks the volatile flags first; init() checks them again
        // under the lock.
        if (!initialized && !failed)
            init();
        if (failed)
            return null;

        try {
            final Object style = getStyle.invoke(capability, entityPatch);
            // The style is compared by reference against the static field values captured during
            // init.
            if (style == twoHand)
                return spearGuardHit.get(null);
            if (style == ochs)
                return dualGuardHit.get(null);
            return null;
        } catch (final Throwable t) {
            // A failure while invoking also disables the feature permanently and is printed only
            // once.
            if (!failed) {
                failed = true;
                System.err.println(
                        "[DualSpears EF Bridge] OCHS spear guard compatibility failed: " + t);
            }
            return null;
        }
    }
}
