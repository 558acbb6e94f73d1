/*
 * Click handler for the letter picker that SearchFilterClickListener builds, feeding the picked
 * letter into the property search. Mode 0 is given with the cyrillic list and mode 1 with the
 * latin one, but both branches run the same steps.
 */
package app.search;

import android.content.DialogInterface;

public final class PropertyChoiceListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final StationSearchDialog dialog;
    public final CharSequence[] items;

    public PropertyChoiceListener(StationSearchDialog d, CharSequence[] items, int mode) {
        this.mode = mode;
        dialog = d;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                // which indexes items, so items must be the array passed to setItems with this
                // listener; the text goes to Prefs.N under search_prop_c before loadByProperties
                // rebuilds the list.
                com.bumptech.glide.Prefs.N("search_prop_c", items[which].toString());
                this.dialog.loadByProperties();
                break;
            default:
                com.bumptech.glide.Prefs.N("search_prop_c", items[which].toString());
                this.dialog.loadByProperties();
                break;
        }
    }
}
