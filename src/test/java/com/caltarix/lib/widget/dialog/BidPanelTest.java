/*
 * Drives the bid panel's real views inside a Robolectric activity. It finds the count and point
 * labels by their text suffix, presses the sibling minus and plus buttons, checks the limits the
 * panel applies, and then confirms through the listener and toggles visibility. The helpers depend
 * on each value label sitting in one parent between its minus at index 0 and its plus at index 2.
 */
package com.caltarix.lib.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The liar's dice bid panel: a bid must beat the last one, and confirming reaches the seat's
 * listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BidPanelTest {

    /**
     * Depth-first search for the first TextView whose text ends with the suffix. It gives null
     * when nothing matches, so a renamed label fails the test at its first use.
     */
    private static TextView find(View view, String suffix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().endsWith(suffix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), suffix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the "-" (index 0) or "+" (index 2) beside the given value. */
    private static void press(TextView value, int index) {
        ((ViewGroup) value.getParent()).getChildAt(index).performClick();
    }

    @Test
    public void bidMustBeatTheLastAndConfirmReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The last bid was three 3s, so the next starts at three 4s; two players hold ten dice.
        BidPanel panel = new BidPanel(activity, 15, 3, 4, 0, null, 7L, 132, 2, "0");
        View content = panel.getWindow().getDecorView();
        TextView count = find(content, "个");
        TextView point = find(content, "点");

        // Starting from three 4s, lowering the point is expected to do nothing, since three 3s
        // would not beat the last bid.
        press(point, 0);
        assertEquals("3个", count.getText().toString());
        assertEquals("4点", point.getText().toString());

        // Once the count is four, the point may go below the last one. Three minus presses take 4
        // down to 2 and no lower.
        press(count, 2);
        press(point, 0);
        press(point, 0);
        press(point, 0);
        assertEquals("4个", count.getText().toString());
        assertEquals("2点", point.getText().toString());

        // Ten more presses from 4 are expected to stop at 10, the ten dice the two players hold.
        for (int i = 0; i < 10; i++) {
            press(count, 2);
        }
        assertEquals("10个", count.getText().toString());

        final boolean[] confirmed = {false};
        panel.setConfirmListener(new BidPanel.OnDialogClickListener() {
            @Override
            public void onClick(View v) {
                confirmed[0] = true;
            }
        });
        panel.show();
        find(content, "叫").performClick();
        assertTrue(confirmed[0]);

        // After confirming, neither toggle is expected to leave the panel showing.
        panel.toggle();
        assertFalse(panel.isShowing());
        panel.toggle();
        assertFalse(panel.isShowing());
    }
}
