/*
 * Read-only holder of a service message's title, text and owner. @Keep keeps these fields and
 * getters through code shrinking.
 */
package com.weldalin.railwayservice.model;

import androidx.annotation.Keep;

/**
 * A service message of a schedule result, as the server sends it.
 */
@Keep
public class Message {
    private String title, text, owner;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getOwner() {
        return owner;
    }
}
