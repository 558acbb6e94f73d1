/*
 * Holds one object, fixed at construction, in a public final field.
 */
package app.module;

/**
 * The module whose object the dependency wiring provides.
 */
public final class ServiceHolder {
    public final Object value;

    public ServiceHolder(Object value) {
        this.value = value;
    }
}
