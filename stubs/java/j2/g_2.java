// Stand-in for an internal of Google's datatransport library, under the obfuscated name the code
// uses, with only the members a branch of the app's merged dispatcher names. Event transport serves
// no job of this app, so that branch need only compile.
// Here: the SQLite event store, with its clock.
package j2;

import android.database.sqlite.SQLiteDatabase;

public class g_2 {

    public Clock b;

    public SQLiteDatabase a() {
        throw new UnsupportedOperationException();
    }

    public interface Clock {

        long i();
    }
}
