/*
 * Feeds each service found by ServiceLoader through onLoad, initialize and its transformers,
 * defining each result in a parentless loader.
 */
package cpw.mods.modlauncher;

import cpw.mods.modlauncher.api.IEnvironment;
import cpw.mods.modlauncher.api.ITransformationService;
import cpw.mods.modlauncher.api.ITransformer;
import cpw.mods.modlauncher.api.ITransformerVotingContext;
import cpw.mods.modlauncher.api.TransformerVoteResult;

import java.util.ServiceLoader;
import java.util.Set;

import net.minecraftforge.fml.loading.ModDirTransformerDiscoverer;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.ClassNode;

/**
 * Stand-in for ModLauncher's launcher: does the host's part for each transformation service it finds, and defines each
 * transformed class in a fresh class loader.
 */
public final class Launcher {

    private Launcher() {
    }

    @SuppressWarnings("unchecked")
    public static void main(final String[] args) throws Exception {
        final IEnvironment environment = new IEnvironment() {
        };
        final ITransformerVotingContext context = new ITransformerVotingContext() {
        };
        for (final ITransformationService service : ServiceLoader.load(ITransformationService.class)) {
            System.out.println("service: " + service.name());
            service.onLoad(environment, Set.of());
            service.initialize(environment);
            System.out.println("extra locators: " + ModDirTransformerDiscoverer.getExtraLocators());
            final DefiningLoader loader = new DefiningLoader();
            for (final ITransformer<?> transformer : service.transformers()) {
                final ITransformer<ClassNode> classes = (ITransformer<ClassNode>) transformer;
                for (final ITransformer.Target<ClassNode> target : classes.targets()) {
                    if (classes.castVote(context) != TransformerVoteResult.YES)
                        continue;
                    final ClassWriter writer = new ClassWriter(0);
                    // Each transformer gets an empty ClassNode here, unlike ModLauncher, which
                    // hands it the class as read from the classpath.
                    classes.transform(new ClassNode(), context).accept(writer);
                    System.out.println(target.className() + " -> " + loader.define(target.className(), writer.toByteArray()).getName());
                }
            }
        }
    }

    private static final class DefiningLoader extends ClassLoader {

        private DefiningLoader() {
            super(null);
        }

        private Class<?> define(final String name, final byte[] bytes) {
            return defineClass(name, bytes, 0, bytes.length);
        }
    }
}
