/*
 * Steps through a fixed list of 16 drawable slides. currentIndex holds the shared position, and
 * updateSlide shows that slide and sets the arrow buttons' visibility. IntroPagerListener
 * instances, built with this activity and indexes 0 to 2, handle clicks on the logo, previous and
 * next. Back presses go to a BackPressHandler.
 */
package com.weldalin.railwayservice.ui.activity;

import callbacks.AdapterCallback;

import app.ui.listeners.BackPressHandler;
import app.ui.listeners.IntroPagerListener;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.app.Core;
import com.google.android.material.button.MaterialButton;

import androidx.appcompat.app.AppCompatActivity;

public class Intro extends AppCompatActivity {

    public ImageView logoView;
    public MaterialButton previousButton;
    public MaterialButton nextButton;

    public ImageView slideImage;

    /**
     * Position in slideImageIds. updateSlide indexes the array with it directly, so it must stay
     * within 0 to 15 or the access throws.
     */
    public int currentIndex = 0;

    public final int[] slideImageIds = {
            R.drawable.train1a, R.drawable.train2, R.drawable.train3,
            R.drawable.train4, R.drawable.train5, R.drawable.train6b,
            R.drawable.train7a, R.drawable.train8a, R.drawable.train9b,
            R.drawable.train10, R.drawable.train11, R.drawable.train12,
            R.drawable.train13b, R.drawable.train14b,
            R.drawable.train15, R.drawable.train16
    };

    public final void updateSlide() {
        slideImage.setImageResource(slideImageIds[currentIndex]);

        // 第一页隐藏“上一页”，最后一页隐藏“下一页”
        previousButton.setVisibility(currentIndex == 0 ? View.INVISIBLE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden button's space, so the layout doesn't reflow
        // at the first or last slide. For example, index 15 of 16 hides next.
        nextButton.setVisibility(currentIndex == slideImageIds.length - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge is enabled here before setContentView, while its insets listener is
        // attached only after the views are bound.
        if (Build.VERSION.SDK_INT > 34)
            EdgeToEdge.enable(this);
        setContentView(R.layout.intro);

        logoView = findViewById(R.id.logo);
        slideImage = findViewById(R.id.image);
        previousButton = findViewById(R.id.previous);
        nextButton = findViewById(R.id.next);

        if (Build.VERSION.SDK_INT > 34) {
            View root = findViewById(R.id.main);
            ViewCompat.setOnApplyWindowInsetsListener(root, new AdapterCallback(7));

        } else {
            Core.applyBarStyle(this, logoView.getRootView());
        }

        getOnBackPressedDispatcher().addCallback(
                new BackPressHandler(this, 2));
        logoView.setOnClickListener(new IntroPagerListener(this, 0));
        previousButton.setOnClickListener(new IntroPagerListener(this, 1));
        nextButton.setOnClickListener(new IntroPagerListener(this, 2));

        // Called last, after all views are bound, so the screen opens on slide 0 with previous
        // hidden.
        updateSlide();
    }
}
