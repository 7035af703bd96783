package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Forge's mods-folder discoverer: the jars listed in its extra locators are loaded as normal mods.
 */
public final class ModDirTransformerDiscoverer {

    private static final List<Path> EXTRA_LOCATORS = new ArrayList<>();

    private ModDirTransformerDiscoverer() {
    }

    public static List<Path> getExtraLocators() {
        return EXTRA_LOCATORS;
    }
}
