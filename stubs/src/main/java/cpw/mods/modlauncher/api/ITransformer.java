package cpw.mods.modlauncher.api;

import java.util.Set;

import org.objectweb.asm.tree.ClassNode;

/**
 * Stand-in for ModLauncher's transformer: votes on and transforms the targets it names.
 */
public interface ITransformer<T> {

    T transform(T input, ITransformerVotingContext context);

    TransformerVoteResult castVote(ITransformerVotingContext context);

    Set<Target<T>> targets();

    TargetType<T> getTargetType();

    /**
     * A class that a transformer works on, by its dotted binary name.
     */
    record Target<T>(String className) {

        public static Target<ClassNode> targetPreClass(final String className) {
            return new Target<>(className);
        }
    }
}
