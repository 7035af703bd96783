/*
 * Checks the transformation service registered for ServiceLoader: its name, that initialize adds
 * the service's own code location to the discoverer's extra locators exactly once, and that every
 * transformer swaps an empty class node for a new node named after its single target. The
 * extra-locator list is static, so its contents carry over between tests in one JVM, while each
 * test loads a fresh service instance.
 */
package com.belvador.dualspearsbridge.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import cpw.mods.modlauncher.api.ITransformationService;
import cpw.mods.modlauncher.api.ITransformer;
import cpw.mods.modlauncher.api.TargetType;
import cpw.mods.modlauncher.api.TransformerVoteResult;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ServiceLoader;

import net.minecraftforge.fml.loading.ModDirTransformerDiscoverer;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.tree.ClassNode;

class DualSpearsBridgeServiceTest {

    /**
     * Expected targets in the order transformers() yields them; List equality is ordered, so
     * reordering, adding or dropping a transformer fails the test.
     */
    private static final List<String> REPLACED = List.of(
            "diego.efds.main.DualSpears",
            "diego.efds.gameasset.DualSpearsAnimations",
            "diego.efds.gameasset.DualSpearsSkills",
            "diego.efds.world.capabilites.item.WeaponCapabilityPresets",
            "diego.efds.skill.guard.DualSpearGuard",
            "diego.efds.skill.DualSpearSkill",
            "diego.efds.skill.weaponinnate.SlashSkill",
            "yesman.epicfight.skill.guard.GuardSkill",
            "yesman.epicfight.world.capabilities.item.WeaponCapability",
            "yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener",
            "yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch");

    /**
     * A new ServiceLoader on each call instantiates the first registered provider again; with no
     * registration on the classpath, orElseThrow fails the test.
     */
    private static ITransformationService service() {
        return ServiceLoader.load(ITransformationService.class).findFirst().orElseThrow();
    }

    @Test
    void isFoundThroughItsRegistration() {
        final ITransformationService service = service();
        assertInstanceOf(DualSpearsBridgeService.class, service);
        assertEquals("dualspearsefbridge", service.name());
    }

    @Test
    void initializeRegistersItsOwnLocationOnce() throws Exception {
        final ITransformationService service = service();
        service.initialize(null);
        // A second call on the same instance must not add the location again; the frequency check
        // below would then see 2.
        service.initialize(null);
        // Location of the jar or class folder the service was loaded from, turned into a Path
        // through its URI.
        final Path own = Path.of(DualSpearsBridgeService.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        assertEquals(1, Collections.frequency(ModDirTransformerDiscoverer.getExtraLocators(), own));
    }

    @Test
    @SuppressWarnings("unchecked")
    void replacesEachClassWithItsPayload() {
        final List<String> targets = new ArrayList<>();
        for (final ITransformer<?> transformer : service().transformers()) {
            final ITransformer<ClassNode> replacement = (ITransformer<ClassNode>) transformer;
            assertSame(TargetType.PRE_CLASS, replacement.getTargetType());
            assertSame(TransformerVoteResult.YES, replacement.castVote(null));
            assertEquals(1, replacement.targets().size());
            final String target = replacement.targets().iterator().next().className();
            final ClassNode original = new ClassNode();
            // The input is replaced, not edited: the result must be a different node carrying the
            // target's internal name, e.g. diego.efds.main.DualSpears becomes
            // diego/efds/main/DualSpears.
            final ClassNode replaced = replacement.transform(original, null);
            assertNotSame(original, replaced);
            assertEquals(target.replace('.', '/'), replaced.name);
            targets.add(target);
        }
        assertEquals(REPLACED, targets);
    }
}
