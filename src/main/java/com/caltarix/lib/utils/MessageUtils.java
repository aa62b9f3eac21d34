/*
 * Shows toasts and a single loading dialog from anywhere, through static state. init must run
 * first: it keeps the context used to read string resources and creates the one Toast that every
 * showToast call reuses, so a new message replaces the text of the toast already on screen.
 */
package com.caltarix.lib.utils;

import android.content.Context;
import android.widget.Toast;

import com.caltarix.lib.widget.dialog.LoadingDialog;

public class MessageUtils {

    private static Context appContext;
    private static Toast toast;
    private static LoadingDialog loadingDialog;

    public static void init(Context context) {
        appContext = context;
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public static void showToast(String msg, int len) {
        toast.setText(msg);
        toast.setDuration(len);
        toast.show();
    }

    public static void showToastResource(int resourceId, int len) {
        showToast(appContext.getString(resourceId), len);
    }

    /**
     * Both cancel options default to true: touching outside the dialog and pressing back each
     * dismiss it.
     */
    public synchronized static void showLoading(Context context, String msg) {
        showLoading(context, msg, true, true);
    }

    public synchronized static void showLoading(Context context, String msg, boolean showcancelable) {
        showLoading(context, msg, showcancelable, true);
    }

    /**
     * A null context throws before the try block, so the exception reaches the caller. Any later
     * failure, such as showing a dialog for a finished activity, is printed and dropped. Any
     * existing dialog is dismissed first, so at most one is tracked.
     */
    public synchronized static void showLoading(Context context, String msg, boolean showcancelable, boolean cancelable) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null!!");
        }
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            loadingDialog = new LoadingDialog(context);
            loadingDialog.setCanceledOnTouchOutside(showcancelable);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setMessage(msg);
            loadingDialog.show();

        } catch (Throwable throwable) {
            throwable.printStackTrace();


        }
    }

    /**
     * Does nothing when no dialog is tracked.
     */
    public static void dismissLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
