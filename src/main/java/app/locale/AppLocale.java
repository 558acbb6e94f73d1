/*
 * Holds the app's language code in one mutable static field, starting as "en", beside a clear hook
 * that keeps no state.
 */
package app.locale;

/**
 * The app's language, uk, pl or en, as Core.applyLanguage sets it.
 */
public final class AppLocale {
    /**
     * Shared by the whole process; clear leaves it unchanged, so the language survives a sign-out.
     */
    public static String language = "en";

    /**
     * Called at sign-out and account deletion, beside FirebaseAuth.signOut, to drop what the
     * sign-in left behind. The sign-in goes through FirebaseAuth alone, which keeps its own
     * session and nothing here, so there is nothing more to drop.
     */
    public static void clear() {
    }
}
