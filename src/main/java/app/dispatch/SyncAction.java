/*
 * One step of a chain over a StationRepository. Kind 0 checks the recent-stations list and kind 1
 * the bookmarks list, each through fetchOrRun with the next kind as its follow-up. Any other kind
 * ends the chain by creating a BooleanListener for the signed-in user.
 */
package app.dispatch;

import app.callback.BooleanListener;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.json.JSONObject;

public final class SyncAction {
    public final StationRepository repository;
    public final int kind;

    public SyncAction(StationRepository repository, int kind) {
        this.kind = kind;
        this.repository = repository;
    }

    // Each step syncs one stored list and then starts the next step.
    public final void run() {
        switch (kind) {
            case 0 -> {
                StationRepository recent = repository;
                JSONObject recentJson = recent.recentJson;
                // The recent list uses rec_stn_n as both its remote and cache key.
                repository.fetchOrRun(new SyncAction(recent, 1), recentJson, "rec_stn_n", "rec_stn_n");
            }
            case 1 -> {
                StationRepository bookmarks = repository;
                JSONObject bookmarksJson = bookmarks.bookmarksJson;
                // The bookmarks list uses different keys: fav_sea_n remotely and bookmarks_sea_n
                // locally.
                repository.fetchOrRun(new SyncAction(bookmarks, 2), bookmarksJson, "fav_sea_n", "bookmarks_sea_n");
            }
            default -> {
                StationRepository temporary = repository;
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                // With no signed-in user the chain stops here and no listener is created.
                if (user != null) {
                    new BooleanListener(new CallbackDispatcher(0, temporary, user));
                }
            }
        }
    }
}
