// Stand-in for an internal of Google's datatransport library, under the obfuscated name the code
// uses, with only the members a branch of the app's merged dispatcher names. Event transport serves
// no job of this app, so that branch need only compile.
// Here: its log helpers, which log through android.util.Log.
package a;

import android.util.Log;

public class a_2 {

    public static String n(String tag) {
        return tag;
    }

    public static void j(String tag, String format, Object arg) {
        Log.d(n(tag), String.format(format, arg));
    }

    public static void k(Exception e, String tag, String message) {
        Log.e(n(tag), message, e);
    }
}
