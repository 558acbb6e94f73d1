/*
 * Lazy provider. Each get asks source for its object and passes it, with index, to module.provide,
 * so nothing is built before get runs and nothing is cached.
 */
package module;

import javax.inject.Provider;

/**
 * Builds the object of one index of the module from what source provides.
 */
public final class ProviderDelegate<T> implements Provider<T> {
    public final RepositoryModule module;
    public final Provider<?> source;
    public final int index;

    public ProviderDelegate(RepositoryModule module, Provider<?> source, int index) {
        this.module = module;
        this.source = source;
        this.index = index;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // The cast is unchecked because of erasure, so a wrong index fails only where the caller
        // uses the result.
        return (T) module.provide(index, source.get());
    }
}
