/*
 * Sends each get call straight to source without caching anything, so every call reaches the
 * wrapped provider.
 */
package app.support;

import app.inject.Provider;

/**
 * The top of the dependency wiring: hands on the object of the provider it holds.
 */
public final class ForwardingProvider implements Provider {
    public final Provider source;
    public final int kind;

    public ForwardingProvider(Provider source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return source.get();
    }
}
