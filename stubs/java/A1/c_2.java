// Stand-in for an internal of Google's datatransport library, under the obfuscated name the code
// uses, with only the members a branch of the app's merged dispatcher names. Event transport serves
// no job of this app, so that branch need only compile.
// Here: a backend request (URL, body, API key).
package A1;

import java.net.URL;

public class c_2 {

    public URL b;
    public b2.n_2 c;
    public String d;
}
