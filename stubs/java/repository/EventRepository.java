// Stand-in for an internal of Google's datatransport library, under the name the app gives it, with
// only the members a branch of the app's merged dispatchers names. Event transport serves no job of
// this app, so that branch need only compile.
// Here: where scheduled events are handed on.
package repository;

public interface EventRepository {

    void enqueue(Object task);
}
