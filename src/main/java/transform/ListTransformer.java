/*
 * Strips leading and trailing whitespace from one entry, so " a " gives "a".
 */
package transform;

import java.util.function.UnaryOperator;

/**
 * Tidies one recent-station entry.
 */
public final class ListTransformer implements UnaryOperator<String> {
    @Override
    public String apply(String entry) {
        return entry.trim();
    }
}
