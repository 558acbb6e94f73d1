// Stand-in for an internal of Google's datatransport library, under the obfuscated name the code
// uses, with only the members a branch of the app's merged dispatcher names. Event transport serves
// no job of this app, so that branch need only compile.
// Here: the HTTP backend, with its read timeout and request encoder.
package a2;

import java.io.IOException;
import java.io.Writer;

public class c_2 {

    public int g;
    public Encoder a_3;

    public interface Encoder {

        void encode(Object request, Writer writer) throws IOException;
    }
}
