package cpw.mods.modlauncher.api;

import java.util.List;
import java.util.Set;

/**
 * Stand-in for ModLauncher's transformation service, found by the host through {@link java.util.ServiceLoader}.
 */
public interface ITransformationService {

    String name();

    void onLoad(IEnvironment environment, Set<String> otherServices) throws IncompatibleEnvironmentException;

    void initialize(IEnvironment environment);

    List<? extends ITransformer<?>> transformers();
}
