// Stand-in for an internal of Google's datatransport library, under the name the app gives it, with
// only the members a branch of the app's merged dispatchers names. Event transport serves no job of
// this app, so that branch need only compile.
// Here: a function run on the store's database.
package app.persistence;

public interface StoreFunction<T, R> {

    R apply(T o);
}
