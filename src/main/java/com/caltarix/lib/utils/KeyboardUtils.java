/*
 * Hides the soft keyboard for a given view or for an activity's focused view, and keeps a static
 * visibility flag that callers set and read. Hiding does not update the flag, so it only reflects
 * what a caller last stored.
 */
package com.caltarix.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Keyboard utilities
 */
public class KeyboardUtils {

    private static boolean softInputVisible;

    public static boolean getSoftInputVisible() {
        return softInputVisible;
    }

    public static void setSoftInputVisible(boolean softInputVisible) {
        KeyboardUtils.softInputVisible = softInputVisible;
    }

    public interface KeyboardListener {
        void onShow();

        void onHide();
    }

    /**
     * Hide soft inputs
     */
    public static void hideSoftInput(View anyView) {
        // A null view, or a view not yet attached to a window, has no token, and the call then
        // does nothing.
        if (anyView != null) {
            IBinder windowToken = anyView.getWindowToken();
            if (windowToken != null) {
                InputMethodManager manager = (InputMethodManager) anyView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    /**
     * Hide soft inputs from activity
     *
     * @param activity the opened activity
     */
    public static void hideSoftInputFromActivity(Activity activity) {
        // getCurrentFocus returns null when nothing has focus, and hideSoftInput treats that as a
        // no-op.
        View focusView = activity.getCurrentFocus();
        hideSoftInput(focusView);
    }
}
