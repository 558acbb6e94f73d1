/*
 * Runs the app once the way a launch would and captures what it shows. It starts the shared stub
 * server, builds Main and waits until tab 1's departures list has rows. It then draws the window's
 * decor view into a bitmap and prints every visible text depth-first. Each dialog still showing is
 * drawn on top over a dimmed layer, and the image is written as a PNG.
 */
package com.weldalin.railwayservice;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.schedule.StationFragment;

import com.weldalin.railwayservice.ui.activity.Main;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README, "Start"): the stub server, then the app as Android starts it (Core,
 * then Main with its splash), with the server setting pointed at it. Prints the texts on the
 * screen and writes the screen to target/start.png. Run with {@code mvn -q test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        // server() runs first, so the property points at the stub server before Main is built.
        System.out.println("Stub server: " + AppRun.server().baseUrl());
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Waiting for departure rows means the screenshot shows a loaded board rather than the
        // splash or an empty list.
        AppRun.waitFor(() -> main.getFragmentAt(0) != null
                && ((StationFragment) main.getFragmentAt(0)).departureAdapter != null
                && ((StationFragment) main.getFragmentAt(0)).departureAdapter.getItemCount() > 0);
        View screen = main.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, which the configured qualifiers fix.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        System.out.println("Screen texts:");
        print(screen);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shadow's list also holds dialogs already dismissed, so only those still showing
            // are printed and drawn.
            if (!dialog.isShowing()) continue;
            View view = dialog.getWindow().getDecorView();
            System.out.println("Dialog texts:");
            print(view);
            // Dims everything drawn so far with translucent black before each dialog goes on top.
            canvas.drawColor(0x99000000);
            // Centres the dialog on the screen; for example a 720 px screen and a 600 px dialog
            // shift it 60 px right.
            canvas.translate((screen.getWidth() - view.getWidth()) / 2f, (screen.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
        }
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen image: " + png);
    }

    private static void print(View view) {
        // A view that is not shown or is entirely clipped is skipped along with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Recurses into children in child order, so texts print in the view tree's depth-first
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
