// Stand-in for an internal of Google's datatransport library, under the obfuscated name the code
// uses, with only the members a branch of the app's merged dispatcher names. Event transport serves
// no job of this app, so that branch need only compile.
// Here: a backend response (status code, redirect URL, wait before the next request in ms).
package a2;

import java.net.URL;

public class b_2 {

    public final int a;
    public final URL b;
    public final long c;

    public b_2(int a, URL b, long c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
