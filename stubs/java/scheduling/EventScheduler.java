// Stand-in for an internal of Google's datatransport library, under the name the app gives it, with
// only the members a branch of the app's merged dispatchers names. Event transport serves no job of
// this app, so that branch need only compile.
// Here: the scheduler, with its registered backends by name.
package scheduling;

import java.util.Map;
import java.util.logging.Logger;
import transport.TransportBackend;

public class EventScheduler {

    public static final Logger logger = Logger.getLogger(EventScheduler.class.getName());

    public Map<String, TransportBackend> backends;
    public Object processor;
}
