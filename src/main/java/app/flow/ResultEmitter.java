/*
 * Sink for background results and for billing UiState updates.
 */
package app.flow;

import app.state.UiState;

/**
 * Takes the results (and the billing UiState) that a background task hands on.
 */
public interface ResultEmitter {
    void emit(Object value);

    void emitState(UiState state);
}
