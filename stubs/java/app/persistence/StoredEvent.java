// Stand-in for an internal of Google's datatransport library, under the name the app gives it, with
// only the members a branch of the app's merged dispatchers names. Event transport serves no job of
// this app, so that branch need only compile.
// Here: an event as loaded from the store (row id, context, event).
package app.persistence;

import app.transport.DeliveryContext;
import events.EventPayload;

public class StoredEvent {

    public final long id;
    public final DeliveryContext context;
    public final EventPayload event;

    public StoredEvent(long id, DeliveryContext context, EventPayload event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }
}
