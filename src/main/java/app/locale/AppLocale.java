package app.locale;

/**
 * The app's language, uk, pl or en, as Core.applyLanguage sets it.
 */
public final class AppLocale {
    public static String language = "en";
}
