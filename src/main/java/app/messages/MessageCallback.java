/*
 * A Handler.Callback carrying an owner and a kind; handleMessage returns false for every message
 * and every kind, so the handler always goes on to its own handleMessage.
 */
package app.messages;

import android.os.Handler;
import android.os.Message;

/**
 * Callback of a main-looper handler. Kind 0 handles no message itself, so each message goes to
 * its own callback or to the handler.
 */
public final class MessageCallback implements Handler.Callback {
    public final Object owner;
    public final int kind;

    public MessageCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
