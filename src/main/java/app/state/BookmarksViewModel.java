/*
 * Edits the bookmark and recent-station maps, held as JSONObjects in a shared StationRepository,
 * and after each change hands the map's serialized text and a matching _needupd key to Prefs.
 * Station bookmarks live in pendingJson keyed by station id, route bookmarks in bookmarksJson
 * keyed from-to, and visit counts in recentJson. Most edits first clear the repository's
 * lastQuery. Removing the last bookmark of a kind while signed in also removes entries under the
 * user's accs node in Firebase Realtime Database.
 */
package app.state;

import androidx.lifecycle.ViewModel;

import app.dispatch.StationRepository;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.model.STN;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public final class BookmarksViewModel extends ViewModel {

    public final StationRepository store;

    public BookmarksViewModel(StationRepository store) {
        this.store = store;
    }

    public final void cancelRequest() {
        StationRepository s = store;
        // Does nothing when no call is in flight; the reference is not cleared after cancelling.
        if (s.activeCall != null)
            s.activeCall.cancel();
    }

    public final void rateStation(STN stn) {
        StationRepository s = store;
        s.lastQuery = "";

        // optInt gives 0 for an id not yet in recentJson, so a first rating stores 1 and a stored
        // 3 becomes 4.
        int r = s.recentJson.optInt(stn.getId()) + 1;
        // The in-memory STN rating rises by one on its own, apart from the stored count r.
        stn.setRating(stn.getRating() + 1);
        try {
            s.recentJson.put(stn.getId(), r);
            Prefs.N("rec_stn_n", s.recentJson.toString());
            Prefs.O("rec_stn_needupd", true);
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so it reaches the caller.
            throw new RuntimeException(e);
        }
    }

    public final void clearAll() {
        StationRepository s = store;
        // Each map is replaced by a fresh empty JSONObject before its text is passed on, and its
        // _needupd key is given false.
        Prefs.N("bookmarks_stn_n", (s.pendingJson = new JSONObject()).toString());
        Prefs.O("bookmarks_stn_needupd", false);
        Prefs.N("bookmarks_sea_n", (s.bookmarksJson = new JSONObject()).toString());
        Prefs.O("bookmarks_sea_needupd", false);
        Prefs.N("rec_stn_n", (s.recentJson = new JSONObject()).toString());
        Prefs.O("rec_stn_needupd", false);
    }

    public final boolean hasBookmark(String stn) {
        StationRepository s = store;
        // A null argument asks whether any station bookmark exists at all; otherwise one id is
        // tested.
        return stn == null ? s.pendingJson.keys().hasNext() : s.pendingJson.has(stn);
    }

    public final boolean hasSearchBookmark(String key) {
        StationRepository s = store;
        // Same null rule as hasBookmark, checked against route keys of the form from-to.
        return key == null ? s.bookmarksJson.keys().hasNext() : s.bookmarksJson.has(key);
    }

    public final void removeStationBookmark(String key) {
        StationRepository s = store;
        s.lastQuery = "";
        s.pendingJson.remove(key);
        Prefs.N("bookmarks_stn_n", s.pendingJson.toString());
        Prefs.O("bookmarks_stn_needupd", true);
        // Only once the last station bookmark is gone does the code go on to the account copy.
        if (s.pendingJson.keys().hasNext())
            return;
        FirebaseUser u = FirebaseAuth.getInstance().getCurrentUser();
        // When signed out, the empty map stays local.
        if (u != null) {
            Prefs.N("bookmarks_stn_n", (s.pendingJson = new JSONObject()).toString());
            Prefs.O("bookmarks_stn_needupd", false);
            DatabaseReference ref = FirebaseDatabase.getInstance()
                    .getReference()
                    .child("accs")
                    .child(u.getUid());
            ref.child("fav_stn").removeValue();
            ref.child("fav_stn_n").removeValue();
            Prefs.O("bookmarks_stn_needupd", false);
        }
    }

    public final void removeSearchBookmark(String f, String t) {
        StationRepository s = store;
        s.lastQuery = "";
        // The key is rebuilt as f-t, so callers must pass the same sub-or-id parts that
        // addSearchBookmark used.
        s.bookmarksJson.remove(f + "-" + t);
        Prefs.N("bookmarks_sea_n", s.bookmarksJson.toString());
        Prefs.O("bookmarks_sea_needupd", true);
        if (s.bookmarksJson.keys().hasNext())
            return;
        FirebaseUser u = FirebaseAuth.getInstance().getCurrentUser();
        if (u != null) {
            Prefs.N("bookmarks_sea_n", (s.bookmarksJson = new JSONObject()).toString());
            Prefs.O("bookmarks_sea_needupd", false);
            FirebaseDatabase.getInstance()
                    .getReference()
                    .child("accs")
                    .child(u.getUid())
                    .child("fav_sea_n")
                    .removeValue();

            Prefs.O("bookmarks_sea_needupd", false);
        }
    }

    public final void addStationBookmark(STN stn) {
        StationRepository s = store;
        s.lastQuery = "";
        // An id that is already bookmarked returns early with stored text and flags unchanged,
        // though lastQuery is already cleared.
        if (s.pendingJson.has(stn.getId()))
            return;
        try {
            // The value is an empty string; only the key carries meaning.
            s.pendingJson.put(stn.getId(), "");
            Prefs.N("bookmarks_stn_n", s.pendingJson.toString());
            Prefs.O("bookmarks_stn_needupd", true);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public final void addSearchBookmark(STN f, STN t) {
        StationRepository s = store;
        s.lastQuery = "";
        // Each end uses its sub code when non-empty, else its id: from sub null with id A1 and to
        // sub X gives key A1-X.
        String fromKey = f.getSub();
        if (fromKey == null || fromKey.isEmpty())
            fromKey = f.getId();
        String toKey = t.getSub();
        if (toKey == null || toKey.isEmpty())
            toKey = t.getId();
        String key = fromKey + "-" + toKey;
        if (s.bookmarksJson.has(key))
            return;
        try {
            s.bookmarksJson.put(key, "");
            Prefs.N("bookmarks_sea_n", s.bookmarksJson.toString());
            Prefs.O("bookmarks_sea_needupd", true);
        } catch (JSONException e) {
            // Unlike addStationBookmark, a JSONException here is only printed, and the method
            // returns normally.
            e.printStackTrace();
        }
    }
}
