/*
 * Adapts a Consumer to a BooleanListener. Each accepted value is cast to Boolean and posted to the
 * main looper in TaskRunner kind 18. A non-Boolean argument throws ClassCastException before
 * anything is posted.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import app.task.TaskRunner;
import app.callback.BooleanListener;

import java.util.function.Consumer;

public final class Listener implements Consumer {

    public final BooleanListener listener;

    public Listener(BooleanListener booleanListener) {
        listener = booleanListener;
    }

    @Override
    public final void accept(Object obj) {
        Boolean bool = (Boolean) obj;
        new Handler(Looper.getMainLooper()).post(new TaskRunner(18, listener, bool));
    }
}
