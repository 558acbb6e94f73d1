// Stand-in for an internal of Google's datatransport library, under the name the app gives it, with
// only the members a branch of the app's merged dispatchers names. Event transport serves no job of
// this app, so that branch need only compile.
// Here: why events were dropped.
package app.logging;

public enum FailureReason {
    MAX_RETRIES_REACHED,
    INVALID_PAYLOD
}
