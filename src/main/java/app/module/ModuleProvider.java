/*
 * Delegates get() straight to the wrapped module provider; index is stored but never read, so
 * every index yields whatever that one provider returns.
 */
package app.module;

import app.inject.Provider;

/**
 * Provides the module's object; index tells which of the module's providers this is.
 */
public final class ModuleProvider implements Provider {
    public final Provider module;
    public final int index;

    public ModuleProvider(Provider module, int index) {
        this.module = module;
        this.index = index;
    }

    @Override
    public Object get() {
        return module.get();
    }
}
