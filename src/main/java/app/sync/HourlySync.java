/*
 * start has an empty body, so calling it has no effect and never throws.
 */
package app.sync;

/**
 * The hook that the account upload starts at most once per clock hour (stamp sts_needupd_lst).
 * Nothing in the app says what it syncs beyond the lists the upload already sends, so it does
 * nothing more.
 */
public final class HourlySync {

    public static void start() {
    }
}
