/*
 * A Provider with two shapes, chosen by constructor and kind. get() branches only on kind 3.
 */
package app.deps;

import android.content.ClipDescription;
import android.net.Uri;

import java.util.Arrays;

import app.inject.Provider;

/**
 * Kind 3 binds two provided dependencies: get() gives both objects, first then second. Kind 4
 * holds a content item (content uri, description, link uri) and gives its content uri.
 */
public final class DependencyBinder implements Provider {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public DependencyBinder(Provider first, Provider second, Provider module, int kind) {
        this.first = first;
        this.second = second;
        this.third = module;
        this.kind = kind;
    }

    public DependencyBinder(Uri contentUri, ClipDescription description, Uri linkUri, int kind) {
        this.first = contentUri;
        this.second = description;
        this.third = linkUri;
        this.kind = kind;
    }

    @Override
    public Object get() {
        if (kind == 3) {
            // Both providers are asked on every get(). Arrays.asList gives a fixed-size list, so
            // callers cannot add or remove items.
            return Arrays.asList(((Provider) first).get(), ((Provider) second).get());
        }
        // For every kind but 3, including 4, get() returns first as it was stored, not a provided
        // object.
        return first;
    }
}
