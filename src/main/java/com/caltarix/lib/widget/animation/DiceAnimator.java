package com.caltarix.lib.widget.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.caltarix.lib.R;

/**
 * Shows dice faces as view backgrounds (drawables dice_1 to dice_6). Faces outside 1 to 6, such
 * as the 0 of dice not rolled yet, leave the view as it is.
 */
public class DiceAnimator {

    private static final int[] FACES = {R.drawable.dice_1, R.drawable.dice_2, R.drawable.dice_3,
            R.drawable.dice_4, R.drawable.dice_5, R.drawable.dice_6};

    public void showDot(int face, View view) {
        if (face >= 1 && face <= FACES.length) {
            view.setBackgroundResource(FACES[face - 1]);
        }
    }

    public void showDices(int one, int two, int three, int four, int five,
                          View oneView, View twoView, View threeView, View fourView, View fiveView) {
        showDot(one, oneView);
        showDot(two, twoView);
        showDot(three, threeView);
        showDot(four, fourView);
        showDot(five, fiveView);
    }

    /**
     * A die of the liar's dice reveal. It is drawn full when it counts towards the bid face, that
     * is when it shows that face or, in play mode 0 where ones are wild, a one; otherwise faded.
     */
    public void showDice(int face, View view, int bidFace, int playMode) {
        showDot(face, view);
        boolean counts = face == bidFace || (playMode == 0 && face == 1);
        view.setAlpha(counts ? 1f : 0.4f);
    }

    /**
     * Another player's throw: the face at once, with a short shake.
     */
    public void play(int face, View view) {
        showDot(face, view);
        RotateAnimation shake = new RotateAnimation(-15, 15, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        shake.setDuration(80);
        shake.setRepeatCount(4);
        shake.setRepeatMode(Animation.REVERSE);
        view.startAnimation(shake);
    }
}
