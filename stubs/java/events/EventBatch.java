// Stand-in for an internal of Google's datatransport library, under the name the app gives it, with
// only the members a branch of the app's merged dispatchers names. Event transport serves no job of
// this app, so that branch need only compile.
// Here: the context an event is scheduled in, naming its backend.
package events;

public class EventBatch {

    public String backendName;
}
