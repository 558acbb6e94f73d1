/*
 * Builder contract for a ContentInfoCompat: set the link URI, flags and extras, then call build to
 * get the item.
 */
package app.views;

import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

/**
 * Builds the content item of a paste or drop.
 */
public interface ContentBuilder {
    ContentInfoCompat build();

    void setLinkUri(Uri uri);

    void setFlags(int flags);

    void setExtras(Bundle extras);
}
