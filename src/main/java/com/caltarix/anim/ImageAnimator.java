package com.caltarix.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Makes an image blink without end, as the sign that a player is still typing.
 */
public class ImageAnimator {

    public void start(View view) {
        AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(500);
        blink.setRepeatCount(Animation.INFINITE);
        blink.setRepeatMode(Animation.REVERSE);
        view.startAnimation(blink);
    }
}
