package cpw.mods.modlauncher.api;

import org.objectweb.asm.tree.ClassNode;

/**
 * Stand-in for ModLauncher's kinds of transformer target.
 */
public final class TargetType<T> {

    /** Whole classes, before any other class transformation. */
    public static final TargetType<ClassNode> PRE_CLASS = new TargetType<>();

    private TargetType() {
    }
}
