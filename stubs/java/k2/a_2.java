// Stand-in for an internal of Google's datatransport library, under the obfuscated name the code
// uses, with only the members a branch of the app's merged dispatcher names. Event transport serves
// no job of this app, so that branch need only compile.
// Here: a section of work run under the store's lock.
package k2;

public interface a_2 {

    Object execute();
}
