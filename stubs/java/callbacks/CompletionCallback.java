// Stand-in for an internal of Google's datatransport library, under the name the app gives it, with
// only the members a branch of the app's merged dispatchers names. Event transport serves no job of
// this app, so that branch need only compile.
// Here: the callback told when scheduling an event ends, with its error or null.
package callbacks;

public interface CompletionCallback {

    void complete(Exception error);
}
