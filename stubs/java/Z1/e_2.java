// Stand-in for an internal of Google's datatransport library, under the obfuscated name the code
// uses, with only the members a branch of the app's merged dispatcher names. Event transport serves
// no job of this app, so that branch need only compile.
// Here: an event transformer.
package Z1;

public interface e_2 {

    Object apply(Object o);
}
