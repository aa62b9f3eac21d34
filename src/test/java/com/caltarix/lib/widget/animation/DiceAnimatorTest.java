/*
 * Checks, under Robolectric, how dice faces reach a view's background: an own throw rolls through
 * other faces on the main looper before it settles, and a reveal sets each die's face and alpha at
 * once, depending on the called point.
 */
package com.caltarix.lib.widget.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.caltarix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Dice as the undercover PK and liar's dice screens show them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiceAnimatorTest {

    private final View die = new View(RuntimeEnvironment.getApplication());

    /**
     * Reads the drawable resource the background was created from, so faces are compared by
     * resource id.
     */
    private int face(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void ownThrowRollsAndStopsOnTheThrownFace() {
        new SelfDiceAnimation().play(5, die);

        // The paused main looper runs nothing until idled. At 100 ms the roll is expected to show
        // face 2, and after 2 more seconds the thrown 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(R.drawable.dice_2, face(die));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.dice_5, face(die));
    }

    @Test
    public void revealShowsCountingDiceFullAndOthersFaded() {
        DiceAnimator animator = new DiceAnimator();
        View one = new View(RuntimeEnvironment.getApplication());
        View three = new View(RuntimeEnvironment.getApplication());

        // With point 4 and last argument 0, a 4 and a 1 are expected at full alpha and a 3 at 0.4.
        // With last argument 1, the same 1 drops to 0.4.
        animator.showDice(4, die, 4, 1);
        animator.showDice(1, one, 4, 0);
        animator.showDice(3, three, 4, 0);

        assertEquals(R.drawable.dice_4, face(die));
        assertEquals(1f, die.getAlpha(), 0f);
        assertEquals(1f, one.getAlpha(), 0f);
        assertEquals(0.4f, three.getAlpha(), 0f);

        animator.showDice(1, one, 4, 1);
        assertEquals(0.4f, one.getAlpha(), 0f);
    }

}
