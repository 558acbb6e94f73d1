package app.inject;

/**
 * A provider of one object, as the dependency wiring hands them around.
 */
public interface Provider extends javax.inject.Provider<Object> {
}
