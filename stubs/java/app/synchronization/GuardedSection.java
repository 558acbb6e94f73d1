// Stand-in for an internal of Google's datatransport library, under the name the app gives it, with
// only the members a branch of the app's merged dispatchers names. Event transport serves no job of
// this app, so that branch need only compile.
// Here: a section of work run under the store's lock.
package app.synchronization;

public interface GuardedSection<T> {

    T execute();
}
