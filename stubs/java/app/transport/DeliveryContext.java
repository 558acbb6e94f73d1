// Stand-in for an internal of Google's datatransport library, under the name the app gives it, with
// only the members a branch of the app's merged dispatchers names. Event transport serves no job of
// this app, so that branch need only compile.
// Here: the context an event is sent in, with its priority.
package app.transport;

import app.priority.DeliveryPriority;

public class DeliveryContext {

    public DeliveryPriority priority;

    public DeliveryContext withPriority(DeliveryPriority priority) {
        throw new UnsupportedOperationException();
    }
}
