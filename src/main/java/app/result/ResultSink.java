package app.result;

import app.flow.ResultEmitter;

/**
 * A result emitter that is handed to a task as its target.
 */
public interface ResultSink extends ResultEmitter {
}
