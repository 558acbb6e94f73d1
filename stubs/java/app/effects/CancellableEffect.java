// Stand-in for an internal of androidx.fragment (a special effect of a fragment transition), under
// the name the app gives it, with only the member a branch of the app's merged dispatchers names.
// That branch serves no job of this app and need only compile.
package app.effects;

public interface CancellableEffect {

    void cancel();
}
