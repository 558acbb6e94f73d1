/*
 * A mutable map of named values, empty until it is filled.
 */
package app.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration values by name.
 */
public final class ConfigHolder {
    public final Map<String, Object> values = new HashMap<>();
}
