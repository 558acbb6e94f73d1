// Stand-in for an internal of Google's datatransport library, under the name the app gives it, with
// only the members a branch of the app's merged dispatchers names. Event transport serves no job of
// this app, so that branch need only compile.
// Here: the uploader, holding its event store and its log store.
package app.scheduling;

public class UploadWorker {

    public Object eventStore;
    public Object logStore;
}
