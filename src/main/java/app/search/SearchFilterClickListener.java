/*
 * Click handler shared by the search filter chips, with the type fixed at construction choosing
 * the action. Types 0 to 5 each pass an empty search_prop_word to Prefs.N, select exactly one of
 * six chips and load one result source; all of them except type 3 also hand a search_prop code to
 * Prefs.N. Type 6 opens a letter picker whose choice goes to PropertyChoiceListener. Type 7
 * toggles the station filter, and any other value toggles the stop filter; both then reload
 * property results.
 */
package app.search;

import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;

import app.dispatch.SearchController;
import app.dispatch.SearchRunnable;
import app.ui.listeners.SimpleDialogListener;

import app.locale.AppLocale;
import com.weldalin.railwayservice.R;

public final class SearchFilterClickListener implements View.OnClickListener {
    public final int type;
    public final StationSearchDialog dialog;

    public SearchFilterClickListener(StationSearchDialog d, int t) {
        type = t;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            // Each chip case deselects the other five chips explicitly, so a new chip has to be
            // added to every case.
            case 0:
                com.bumptech.glide.Prefs.N("search_prop_word", "");
                com.bumptech.glide.Prefs.N("search_prop", "bkm");
                dialog.chipFavouriteStop.setSelected(false);
                dialog.chipFavouriteStation.setSelected(true);
                dialog.chipDefault.setSelected(false);
                dialog.chipRecent.setSelected(false);
                dialog.chipNearby.setSelected(false);
                dialog.chipProperties.setSelected(false);
                dialog.loadBookmarks();
                break;
            case 1:
                com.bumptech.glide.Prefs.N("search_prop_word", "");
                com.bumptech.glide.Prefs.N("search_prop", "bkms");
                dialog.chipFavouriteStop.setSelected(true);
                dialog.chipFavouriteStation.setSelected(false);
                dialog.chipDefault.setSelected(false);
                dialog.chipRecent.setSelected(false);
                dialog.chipNearby.setSelected(false);
                dialog.chipProperties.setSelected(false);
                dialog.loadBookmarkStops();
                break;
            case 2:
                com.bumptech.glide.Prefs.N("search_prop_word", "");
                com.bumptech.glide.Prefs.N("search_prop", "def");
                dialog.chipFavouriteStop.setSelected(false);
                dialog.chipDefault.setSelected(true);
                dialog.chipFavouriteStation.setSelected(false);
                dialog.chipRecent.setSelected(false);
                dialog.chipNearby.setSelected(false);
                dialog.chipProperties.setSelected(false);
                dialog.loadDefaults();
                break;
            // Recent sets no search_prop code of its own, so whatever value was there before is
            // left unchanged.
            case 3:
                com.bumptech.glide.Prefs.N("search_prop_word", "");
                dialog.chipFavouriteStop.setSelected(false);
                dialog.chipRecent.setSelected(true);
                dialog.chipDefault.setSelected(false);
                dialog.chipFavouriteStation.setSelected(false);
                dialog.chipNearby.setSelected(false);
                dialog.chipProperties.setSelected(false);
                // Pending work is stopped first. The nearby repository is refreshed and the main
                // repository's request cancelled. Then removeCallbacksAndMessages(null) drops
                // every queued callback and message on the dialog's handler, so none of them runs
                // after the switch.
                dialog.showLoading();
                dialog.nearbyRepository.refresh();
                dialog.repository.cancelRequest();
                Handler handler = dialog.handler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                SearchController controller = dialog.nearbyRepository.controller;
                controller.clear();
                // A new LiveData is created for this load, handed to a SearchRunnable with code 0
                // on a new thread, and observed by the dialog.
                MutableLiveData results = new MutableLiveData();
                // Recent results are loaded off the main thread
                new Thread(new SearchRunnable(controller, dialog.activity, results, 0)).start();
                dialog.observeResults(results);
                dialog.filtersScroll.setVisibility(View.GONE);
                break;
            case 4:
                com.bumptech.glide.Prefs.N("search_prop_word", "");
                com.bumptech.glide.Prefs.N("search_prop", "loc");
                dialog.chipFavouriteStop.setSelected(false);
                dialog.chipRecent.setSelected(false);
                dialog.chipDefault.setSelected(false);
                dialog.chipFavouriteStation.setSelected(false);
                dialog.chipNearby.setSelected(true);
                dialog.chipProperties.setSelected(false);
                dialog.loadNearby();
                break;
            case 5:
                com.bumptech.glide.Prefs.N("search_prop_word", "");
                com.bumptech.glide.Prefs.N("search_prop", "prop");
                dialog.chipFavouriteStop.setSelected(false);
                dialog.chipRecent.setSelected(false);
                dialog.chipDefault.setSelected(false);
                dialog.chipFavouriteStation.setSelected(false);
                dialog.chipNearby.setSelected(false);
                dialog.chipProperties.setSelected(true);
                dialog.loadByProperties();
                break;
            case 6:
                // The latin list has 26 letters and the cyrillic list has 29.
                CharSequence[] latin = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
                CharSequence[] cyrillic = {"А", "Б", "В", "Г", "Д", "Е", "Є", "Ж", "З", "І", "Й", "К", "Л", "М", "Н", "О", "П", "Р", "С", "Т", "У", "Ф", "Х", "Ц", "Ч", "Ш", "Щ", "Ю", "Я"};

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(dialog.activity);
                alertDialogBuilder.setTitle(R.string.pick_letter);

                // Only the uk and ru languages get the cyrillic list, with mode 0; every other
                // language gets the latin list, with mode 1.
                if (!AppLocale.language.equals("uk") && !AppLocale.language.equals("ru")) {
                    PropertyChoiceListener i = new PropertyChoiceListener(dialog, latin, 1);
                    alertDialogBuilder.setItems(latin, i);
                } else {
                    PropertyChoiceListener i = new PropertyChoiceListener(dialog, cyrillic, 0);
                    alertDialogBuilder.setItems(cyrillic, i);
                }
                // The Ok button gets a SimpleDialogListener with code 7; a letter pick is handled
                // through setItems alone.
                alertDialogBuilder.setPositiveButton("Ok", new SimpleDialogListener(7));
                alertDialogBuilder.show();
                break;
            case 7: {
                // The chip state is the inverse of getBoolean on c_search_prop_stn, called with
                // true as the default argument; the same inverted value goes to Prefs.O before the
                // reload.
                boolean selected = !com.bumptech.glide.Prefs.d.getBoolean("c_search_prop_stn", true);
                dialog.chipStationsFilter.setSelected(selected);
                com.bumptech.glide.Prefs.O("c_search_prop_stn", selected);
                dialog.loadByProperties();
                break;
            }
            default: {
                // Any type other than 0 to 7 ends up here and toggles the stop filter the same
                // way, using c_search_prop_stp.
                boolean selected = !com.bumptech.glide.Prefs.d.getBoolean("c_search_prop_stp", true);
                dialog.chipStopsFilter.setSelected(selected);
                com.bumptech.glide.Prefs.O("c_search_prop_stp", selected);
                dialog.loadByProperties();
                break;
            }
        }
    }
}
