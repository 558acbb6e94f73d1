// Stand-in for an internal of Google's datatransport library, under the name the app gives it, with
// only the members a branch of the app's merged dispatchers names. Event transport serves no job of
// this app, so that branch need only compile.
// Here: an event priority. The code names none of its values.
package app.priority;

public enum DeliveryPriority {
}
