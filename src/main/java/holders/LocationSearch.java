/*
 * Pairs two objects under a kind. Only onLocation does any work: it casts second to a
 * SearchController. That makes it usable only for the pairing whose second holds a controller; any
 * other pairing fails with a ClassCastException.
 */
package holders;

import app.dispatch.SearchCallback;
import app.dispatch.SearchController;
import app.locale.AppLocale;

/**
 * A pair of objects, read by kind. 10: second is the nearby search's SearchController and first
 * the LiveData of the search that built it (Main posts a cancelled settings check there); a
 * location fix starts the search. 22: second is the
 * LocationTracker and first its kind-10 LocationSearch, kept by Main for the location-settings result.
 */
public final class LocationSearch {
    public final int kind;
    public final Object second;
    public final Object first;

    /**
     * The flag argument is not kept; only kind and the two objects are stored.
     */
    public LocationSearch(int kind, Object second, Object first, boolean flag) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    // Kind 10: stations around the fix, delivered as mode "loc" into the controller's current
    // results: each nearby search gives the controller new ones and observes those, while the
    // tracker and this LocationSearch are built once.
    public void onLocation(double latitude, double longitude) {
        SearchController controller = (SearchController) second;
        // The coordinates go as their String.valueOf text, with the app's language. The new call
        // replaces the controller's previous one in call.
        controller.call = controller.api.location(String.valueOf(latitude), String.valueOf(longitude), AppLocale.language);
        // enqueue runs the request asynchronously, and the callback delivers into
        // controller.results under mode "loc" with kind 1.
        controller.call.enqueue(new SearchCallback("loc", controller.results, 1));
    }
}
