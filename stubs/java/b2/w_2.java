// Stand-in for an internal of Google's datatransport library, under the obfuscated name the code
// uses, with only the members a branch of the app's merged dispatcher names. Event transport serves
// no job of this app, so that branch need only compile.
// Here: a parsed backend response.
package b2;

import java.io.BufferedReader;

public class w_2 {

    public long a;

    public static w_2 a(BufferedReader reader) {
        throw new UnsupportedOperationException();
    }
}
