package com.belvador.dualspearsbridge.compat;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.stream.Stream;

/**
 * Runtime compatibility layer for dual-wielding spears.
 * <p>
 * Handles off-hand spear capability lookups when both main hand and off-hand are holding spears.
 * 
 * Major methods
 * 
 * allowSpearPlacement(Object capabilityItem) — Checks if the capability is a spear
 * isSpearCapability(Object capabilityItem) — Checks if the capability is a spear - used for spear detection and offhand reroute
 * shouldUseDualSpearCapability(Object entityPatch, Object inhand, Object capabilityItem) — Reroutes spear retrieval to the opposite handslot
 * allow(Object capabilityItem, Object entityPatch) — General check that capability is a spear and the entityPatch is dual wielding
 * isDualSpearMode(Object entityPatch) — Checks that the skill 'efds:dualspear' is equipped and that both hands are holding spears
 * hasDualSpearEquipped(Object entityPatch) — Checks for the skill efds:dualspear
 */
public final class DualSpearOffhandCompat {

    /**
     * This is a per-thread guard. While this class invokes getHoldingItemCapability itself, a
     * nested call into shouldUseDualSpearCapability on the same thread answers false. The inner
     * lookup therefore returns the capability without rerouting and does not recurse.
     */
    private static final ThreadLocal<Boolean> RAW_CAPABILITY_LOOKUP = ThreadLocal.withInitial(() -> Boolean.FALSE);
    private static volatile boolean loggedFailure;
    private static volatile Object cachedDualSpearCapability;

    private DualSpearOffhandCompat() {
    }

    /**
     * Quick spear check for item placement without holder context.
     */
    public static boolean allowSpearPlacement(final Object capability) {
        try {
            return isSpearCapability(capability);
        } catch (final Throwable error) {
            logFailure(error);
            return false;
        }
    }

    /**
     * Decides whether a spear capability lookup should be rerouted: true when the dual spear skill is equipped and the
     * opposite hand also holds a spear.
     */
    public static boolean shouldUseDualSpearCapability(final Object entityPatch, final Object hand, final Object originalCapability) {
        try {
            if (Boolean.TRUE.equals(RAW_CAPABILITY_LOOKUP.get()))
                return false;
            if (entityPatch == null || hand == null || !isSpearCapability(originalCapability))
                return false;
            if (!hasDualSpearEquipped(entityPatch))
                return false;

            final Method method = findPublicMethod(entityPatch.getClass(), "getHoldingItemCapability", 1);
            if (method == null)
                return false;

            // Picks the opposite hand: OFF_HAND maps to MAIN_HAND, and any other value maps to
            // OFF_HAND. Enums are compared by name(), other objects by toString(). The constant
            // comes from the method's own parameter type, so no hand enum is needed at compile
            // time.
            final Object requestedHand = "OFF_HAND".equals(hand instanceof Enum<?> value ? value.name() : hand.toString()) ? 
                                         enumConstant(method.getParameterTypes()[0], "MAIN_HAND") : 
                                         enumConstant(method.getParameterTypes()[0], "OFF_HAND");

            if (requestedHand == null)
                return false;

            RAW_CAPABILITY_LOOKUP.set(true);
            final Object requestedCapability;
            try {
                requestedCapability = method.invoke(entityPatch, requestedHand);
            } finally {
                RAW_CAPABILITY_LOOKUP.set(false);
            }

            // Returns true only when the opposite hand also yields a spear capability.
            return isSpearCapability(requestedCapability);
        } catch (final Throwable error) {
            // The flag is cleared again here because a failure may be thrown before or after the
            // guarded block.
            RAW_CAPABILITY_LOOKUP.set(false);
            logFailure(error);
            return false;
        }
    }

    public static Object getCachedDualSpearCapability() {
        return cachedDualSpearCapability;
    }

    public static Object cacheDualSpearCapability(final Object capability) {
        // Double-checked caching: the first non-null capability is kept for good and later
        // arguments are ignored. For example, cache(A) returns A, a later cache(B) still returns
        // A, and cache(null) on an empty cache returns null.
        if (cachedDualSpearCapability == null && capability != null) {
            synchronized (DualSpearOffhandCompat.class) {
                if (cachedDualSpearCapability == null)
                    cachedDualSpearCapability = capability;
            }
        }
        return cachedDualSpearCapability != null ? cachedDualSpearCapability : capability;
    }

    /**
     * Returns true when the dual spear skill is equipped AND both hands hold spears.
     */
    public static boolean isDualSpearMode(final Object entityPatch) {
        try {
            if (entityPatch == null || !hasDualSpearEquipped(entityPatch))
                return false;

            final Method method = findPublicMethod(entityPatch.getClass(), "getHoldingItemCapability", 1);
            if (method == null)
                return false;

            // The hand enum type is resolved at runtime from the lookup method's parameter.
            final var handType = method.getParameterTypes()[0];
            final Object mainHand = enumConstant(handType, "MAIN_HAND");
            final Object offHand = enumConstant(handType, "OFF_HAND");
            if (mainHand == null || offHand == null)
                return false;

            RAW_CAPABILITY_LOOKUP.set(true);
            final Object main;
            final Object off;
            try {
                main = method.invoke(entityPatch, mainHand);
                off = method.invoke(entityPatch, offHand);
            } finally {
                RAW_CAPABILITY_LOOKUP.set(false);
            }

            return isSpearCapability(main) && isSpearCapability(off);
        } catch (final Throwable error) {
            RAW_CAPABILITY_LOOKUP.set(false);
            logFailure(error);
            return false;
        }
    }

    /**
     * Check for dual-spear skill activation: a capability must be a spear and the entity must be in dual
     * spear mode.
     */
    public static boolean allow(final Object capability, final Object entityPatch) {
        try {
            if (capability == null || entityPatch == null)
                return false;
            if (!isSpearCapability(capability))
                return false;
            if (!isDualSpearMode(entityPatch))
                return false;
            return true;
        } catch (final Throwable error) {
            logFailure(error);
            return false;
        }
    }

    /**
     * Checks if a capability is a SPEAR by inspecting its weapon category via reflection.
     */
    public static boolean isSpearCapability(final Object capability) throws Exception {
        if (capability == null)
            return false;

        final Method getWeaponCategory = findPublicMethod(capability.getClass(), "getWeaponCategory", 0);
        if (getWeaponCategory == null)
            return false;

        final Object category = getWeaponCategory.invoke(capability);
        if (category == null)
            return false;
        if (category instanceof Enum<?> value) {
            final String name = value.name();
            // Any enum constant whose name contains SPEAR, case-insensitively, counts as a spear,
            // such as "SPEAR" or "DUAL_SPEAR".
            return "SPEAR".equals(name) || name.toUpperCase(Locale.ROOT).contains("SPEAR");
        }

        // For a category that is not an enum, a public no-arg name() is tried first, and any error
        // from it is ignored. toString() is the last fallback.
        try {
            final Method name = findPublicMethod(category.getClass(), "name", 0);
            if (name != null) {
                final Object value = name.invoke(category);
                if (value != null && value.toString().toLowerCase(Locale.ROOT).contains("spear"))
                    return true;
            }
        } catch (final Throwable ignored) {
        }

        return String.valueOf(category).toLowerCase(Locale.ROOT).contains("spear");
    }

    /**
     * Checks EpicFight's SkillCapability for the "efds:dualspear" skill container.
     */
    public static boolean hasDualSpearEquipped(final Object entityPatch) throws Exception {
        final Method getSkillCapability = findPublicMethod(entityPatch.getClass(), "getSkillCapability", 0);
        if (getSkillCapability == null)
            return false;

        final Object skillCapability = getSkillCapability.invoke(entityPatch);
        if (skillCapability == null)
            return false;

        final Method listSkillContainers = findPublicMethod(skillCapability.getClass(), "listSkillContainers", 0);
        if (listSkillContainers == null)
            return false;

        final Object containers = listSkillContainers.invoke(skillCapability);
        if (!(containers instanceof Stream<?> stream))
            return false;

        // Closes the stream returned by listSkillContainers once the match finishes.
        try (stream) {
            return stream.anyMatch(DualSpearOffhandCompat::isDualSpearContainer);
        }
    }

    /**
     * Checks if a single SkillContainer holds the "efds:dualspear" skill by its registry name.
     */
    private static boolean isDualSpearContainer(final Object container) {
        if (container == null)
            return false;
        try {
            final Method getSkill = findPublicMethod(container.getClass(), "getSkill", 0);
            if (getSkill == null)
                return false;

            final Object skill = getSkill.invoke(container);
            if (skill == null)
                return false;

            final Method getRegistryName = findPublicMethod(skill.getClass(), "getRegistryName", 0);
            if (getRegistryName == null)
                return false;

            final Object registryName = getRegistryName.invoke(skill);
            // Requires an exact match on the registry name's string form.
            return registryName != null && "efds:dualspear".equals(registryName.toString());
        } catch (final Throwable ignored) {
            return false;
        }
    }

    /**
     * Matches on name and parameter count only and includes inherited public methods. When several
     * overloads share that arity, the first one getMethods() lists is used, and that order is
     * unspecified.
     */
    private static Method findPublicMethod(final Class<?> owner, final String name, final int parameterCount) {
        for (final Method candidate : owner.getMethods()) {
            if (candidate.getName().equals(name) && candidate.getParameterCount() == parameterCount)
                return candidate;
        }
        return null;
    }

    private static Object enumConstant(final Class<?> enumType, final String name) {
        // Non-enum types return null here, which callers treat as "no such hand".
        final Object[] constants = enumType.getEnumConstants();
        if (constants == null)
            return null;
        for (final Object constant : constants) {
            if (constant instanceof Enum<?> value && name.equals(value.name()))
                return constant;
        }
        return null;
    }

    // Logs a failure to stderr; only the first failure is logged
    private static void logFailure(final Throwable error) {
        if (loggedFailure)
            return;

        loggedFailure = true;
        System.err.println("[Dual Spears Bridge] Dual spear compatibility check failed: " + error);
    }
}
