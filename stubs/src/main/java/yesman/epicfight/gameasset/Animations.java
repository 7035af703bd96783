package yesman.epicfight.gameasset;

/**
 * Stand-in for Epic Fight's animation registry, holding the two guard hit animations by name.
 */
public final class Animations {

    public static final Object SPEAR_GUARD_HIT = "spear_guard_hit";
    public static final Object SWORD_DUAL_GUARD_HIT = "sword_dual_guard_hit";

    private Animations() {
    }
}
