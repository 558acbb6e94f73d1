// Stand-in for an internal of Google's datatransport library, under the name the app gives it, with
// only the members a branch of the app's merged dispatchers names. Event transport serves no job of
// this app, so that branch need only compile.
// Here: the SQLite event store, with its load batch size.
package app.persistence;

import android.database.sqlite.SQLiteDatabase;
import app.logging.FailureReason;
import app.transport.DeliveryContext;
import java.util.List;

public class EventStore {

    public Config config;

    public static String toIdList(Iterable<StoredEvent> events) {
        throw new UnsupportedOperationException();
    }

    public SQLiteDatabase getDatabase() {
        throw new UnsupportedOperationException();
    }

    public List<StoredEvent> loadEvents(SQLiteDatabase database, DeliveryContext context, int limit) {
        throw new UnsupportedOperationException();
    }

    public void recordDropped(long count, FailureReason reason, String transportName) {
        throw new UnsupportedOperationException();
    }

    public static class Config {

        public int loadBatchSize;
    }
}
