// Stand-in for an internal of Google's datatransport library, under the name the app gives it, with
// only the members a branch of the app's merged dispatchers names. Event transport serves no job of
// this app, so that branch need only compile.
// Here: an event, and the builder that adds metadata to a copy of it.
package events;

public class EventPayload {

    public Builder toBuilder() {
        throw new UnsupportedOperationException();
    }

    public static class Builder {

        public Builder addMetadata(String name, String value) {
            throw new UnsupportedOperationException();
        }

        public EventPayload build() {
            throw new UnsupportedOperationException();
        }
    }
}
