/*
 * Interface that gives out the ResultEmitter that a task's results go to.
 */
package app.bridge;

import app.flow.ResultEmitter;

/**
 * Holds the emitter that a task's results go to.
 */
public interface SinkHolder {
    ResultEmitter sink();
}
