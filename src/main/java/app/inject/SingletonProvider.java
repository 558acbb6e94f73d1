/*
 * Static helper around Dagger's DoubleCheck. The returned Provider calls source at most once, even
 * across threads.
 */
package app.inject;

import dagger.internal.DoubleCheck;

/**
 * Wraps a provider so that it is asked once and its object is kept.
 */
public final class SingletonProvider {
    private SingletonProvider() {
    }

    public static Provider of(Provider source) {
        javax.inject.Provider<Object> once = DoubleCheck.provider(source);
        return once::get;
    }
}
