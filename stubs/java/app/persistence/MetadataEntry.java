// Stand-in for an internal of Google's datatransport library, under the name the app gives it, with
// only the members a branch of the app's merged dispatchers names. Event transport serves no job of
// this app, so that branch need only compile.
// Here: one metadata row of a stored event.
package app.persistence;

public class MetadataEntry {

    public final String name;
    public final String value;

    public MetadataEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
