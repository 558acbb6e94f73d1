/*
 * Each method reparses the stored JSON, changes it and writes the whole object back. Marks persist
 * as keys with empty values, and a station counts as marked when its key is present.
 */
package log;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.model.STN;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stations the user has marked (the logo on the station board, the stop icon in the
 * picker), kept by id in the pref "stn_marks" as a JSON object.
 */
public final class StationMarks {

    public static boolean isFavourite(STN stn) {
        return marks().has(stn.getId());
    }

    // Marks or unmarks the station; false when it cannot be stored (a station without an id).
    public static boolean setFavourite(STN stn, boolean mark) {
        JSONObject marks = marks();
        try {
            // Marking an already marked id still leaves one key. Unmarking skips a null id, since
            // remove is not called then.
            if (mark) marks.put(stn.getId(), "");
            else if (stn.getId() != null) marks.remove(stn.getId());
        } catch (JSONException e) {
            return false;
        }
        Prefs.N("stn_marks", marks.toString());
        return true;
    }

    private static JSONObject marks() {
        try {
            return new JSONObject(Prefs.d.getString("stn_marks", "{}"));
        } catch (JSONException e) {
            // Unreadable stored text counts as no marks, and the next successful set overwrites
            // it.
            return new JSONObject();
        }
    }
}
