/*
 * Wraps a content URI, its clip description and a link URI into one platform InputContentInfo,
 * built once in the constructor and exposed as a final field.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/**
 * A content item sent by an input method (API 25 and above), held as the platform's
 * InputContentInfo.
 */
public final class InputContentItem {
    public final InputContentInfo info;

    public InputContentItem(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }
}
