/*
 * A Provider that asks source again on every get(), with no caching, and returns whatever source
 * gives.
 */
package app.binding;

import app.inject.Provider;

/**
 * Binds a provided object under the module; get() hands on the bound provider's object.
 */
public final class ProviderBinding implements Provider {
    public final int kind;
    public final Provider module;
    public final Provider source;

    public ProviderBinding(int kind, Provider module, Provider source) {
        this.kind = kind;
        this.module = module;
        this.source = source;
    }

    @Override
    public Object get() {
        return source.get();
    }
}
