package com.belvador.dualspearsbridge.bootstrap;

import cpw.mods.modlauncher.api.IEnvironment;
import cpw.mods.modlauncher.api.ITransformationService;
import cpw.mods.modlauncher.api.ITransformer;
import cpw.mods.modlauncher.api.ITransformerVotingContext;
import cpw.mods.modlauncher.api.IncompatibleEnvironmentException;
import cpw.mods.modlauncher.api.TargetType;
import cpw.mods.modlauncher.api.TransformerVoteResult;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

/**
 * Bootstrap service that replaces select Dual Spears and Epic Fight classes with bridge-compatible versions. The
 * service places ReplacementTransformers into the ModLauncher transformation pipeline.
 */
public final class DualSpearsBridgeService implements ITransformationService {

    /**
     * The leading slash makes resource paths absolute from the classpath root rather than relative
     * to this class's package.
     */
    private static final String PREFIX = "/bridge_payload/classes/";

    @Override
    public String name() {
        return "dualspearsefbridge";
    }

    /**
     * Called when the bridge service is loaded by ModLauncher. No initialization needed here.
     */
    @Override
    public void onLoad(final IEnvironment environment, final Set<String> otherServices) throws IncompatibleEnvironmentException {
    }

    /**
     * Called when the bridge service is initialized; registers itself as a normal mod.
     */
    @Override
    public void initialize(final IEnvironment environment) {
        registerSelfAsNormalMod();
    }

    /**
     * Returns the list of class transformers that replace Dual Spears and Epic Fight classes with our bridge-compatible
     * versions.
     */
    @Override
    public List<? extends ITransformer<?>> transformers() {
        final List<ITransformer<?>> transformers = new ArrayList<>();

        // Replace Dual Spears classes
        transformers.add(new ReplacementTransformer("diego.efds.main.DualSpears"));
        transformers.add(new ReplacementTransformer("diego.efds.gameasset.DualSpearsAnimations"));
        transformers.add(new ReplacementTransformer("diego.efds.gameasset.DualSpearsSkills"));
        transformers.add(new ReplacementTransformer("diego.efds.world.capabilites.item.WeaponCapabilityPresets"));
        transformers.add(new ReplacementTransformer("diego.efds.skill.guard.DualSpearGuard"));
        transformers.add(new ReplacementTransformer("diego.efds.skill.DualSpearSkill"));
        transformers.add(new ReplacementTransformer("diego.efds.skill.weaponinnate.SlashSkill"));

        // Replace EpicFight core classes with our patched versions
        transformers.add(new ReplacementTransformer("yesman.epicfight.skill.guard.GuardSkill"));
        transformers.add(new ReplacementTransformer("yesman.epicfight.world.capabilities.item.WeaponCapability"));
        transformers.add(new ReplacementTransformer("yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener"));
        transformers.add(new ReplacementTransformer("yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch"));

        // Hands ModLauncher an unmodifiable copy.
        return List.copyOf(transformers);
    }

    /**
     * Registers this mod's JAR as a normal Forge mod by adding it to Forge's extra locators.
     */
    private static void registerSelfAsNormalMod() {
        try {
            final Class<?> discoverer = Class.forName("net.minecraftforge.fml.loading.ModDirTransformerDiscoverer");
            // Reads a static method, hence the null receiver. The returned list is modified in
            // place, so registration only takes effect if it is the live list.
            final Object value = discoverer.getMethod("getExtraLocators").invoke(null);
            if (value instanceof List<?>) {
                @SuppressWarnings("unchecked")
                final List<Path> locators = (List<Path>) value;
                // Resolves this JAR's location to a file path. A null code source or a non-file
                // URI throws and ends up in the catch below.
                final Path own = Path.of(DualSpearsBridgeService.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                // The contains check keeps repeated calls from adding the same path twice.
                if (!locators.contains(own))
                    locators.add(own);
            }
        } catch (final Throwable error) {
            // Any failure is only printed, and the service still goes on to supply its
            // transformers.
            System.err.println("[Dual Spears Bridge] Could not register bridge JAR as a normal Forge mod: " + error);
        }
    }

    private static byte[] resource(final String path) {
        try (InputStream input = DualSpearsBridgeService.class.getResourceAsStream(path)) {
            if (input == null)
                throw new IllegalStateException("Missing bridge payload: " + path);
            return input.readAllBytes();
        } catch (final IOException error) {
            throw new IllegalStateException("Failed reading bridge payload: " + path, error);
        }
    }

    /**
     * ModLauncher class transformer that overrides the bytecode of a specific class with the corresponding compiled
     * replacement from our resources directory.
     */
    private static final class ReplacementTransformer implements ITransformer<ClassNode> {

        private final String className;
        private final byte[] replacement;

        private ReplacementTransformer(final String className) {
            this.className = className;
            // Payload bytes are read once, here, so a missing or unreadable payload makes
            // transformers() throw IllegalStateException. For example,
            // "diego.efds.main.DualSpears" maps to
            // "/bridge_payload/classes/diego/efds/main/DualSpears.class".
            this.replacement = resource(PREFIX + className.replace('.', '/') + ".class");
        }

        /**
         * Transforms the target ClassNode by reading the replacement .class bytes into a fresh ClassNode. The ClassNode
         * input is ignored; we produce a completely new class from the replacement bytes.
         */
        @Override
        public ClassNode transform(final ClassNode ignored, final ITransformerVotingContext context) {
            final ClassNode transformed = new ClassNode();
            // The incoming node is discarded and every call parses a fresh node, so no two loads
            // share a ClassNode. Flags 0 keep the payload's debug info and frames as stored. The
            // payload should declare the same name as className, since the class is defined under
            // that name.
            new ClassReader(this.replacement).accept(transformed, 0);
            return transformed;
        }

        /**
         * Always votes YES, so the replacement is applied unconditionally.
         */
        @Override
        public TransformerVoteResult castVote(final ITransformerVotingContext context) {
            return TransformerVoteResult.YES;
        }

        /**
         * Each replacement transformer targets a single class by its binary name.
         */
        @Override
        public Set<Target<ClassNode>> targets() {
            // Targets the dotted binary name exactly as passed to the constructor.
            return Set.of(Target.targetPreClass(this.className));
        }

        /**
         * Tells ModLauncher that this transformer works on whole classes before class transformation.
         */
        @Override
        public TargetType<ClassNode> getTargetType() {
            return TargetType.PRE_CLASS;
        }
    }
}
