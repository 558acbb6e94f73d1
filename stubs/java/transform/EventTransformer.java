// Stand-in for an internal of Google's datatransport library, under the name the app gives it, with
// only the members a branch of the app's merged dispatchers names. Event transport serves no job of
// this app, so that branch need only compile.
// Here: a backend that transforms an event before it is stored.
package transform;

import events.EventPayload;

public interface EventTransformer {

    EventPayload transform(EventPayload payload);
}
