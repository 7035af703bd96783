package yesman.epicfight.world.capabilities.item;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Stand-in for Epic Fight's item capability, holding a weapon category and a style.
 */
public class CapabilityItem {

    private final Object weaponCategory;
    private final Styles style;

    /**
     * @param weaponCategory a {@link WeaponCategories} constant, or any other category object
     */
    public CapabilityItem(final Object weaponCategory, final Styles style) {
        this.weaponCategory = weaponCategory;
        this.style = style;
    }

    public Object getWeaponCategory() {
        return this.weaponCategory;
    }

    public Styles getStyle(final LivingEntityPatch entityPatch) {
        return this.style;
    }

    /**
     * Weapon categories.
     */
    public enum WeaponCategories {
        SWORD,
        SPEAR
    }

    /**
     * Ways of holding an item.
     */
    public enum Styles {
        ONE_HAND,
        TWO_HAND,
        OCHS
    }
}
