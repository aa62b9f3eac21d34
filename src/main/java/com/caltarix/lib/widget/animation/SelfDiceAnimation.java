package com.caltarix.lib.widget.animation;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The local player's own throw: the die rolls through the faces for about a second and stops on
 * the thrown face.
 */
public class SelfDiceAnimation extends DiceAnimator {

    private static final int FRAMES = 12;
    private static final int FRAME_MILLIS = 80;

    @Override
    public void play(final int face, final View view) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (int i = 0; i < FRAMES; i++) {
            final int shown = i == FRAMES - 1 ? face : i % 6 + 1;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDot(shown, view);
                }
            }, i * FRAME_MILLIS);
        }
    }
}
