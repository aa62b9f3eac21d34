package com.caltarix.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * A Dialog of the given style showing the given view. A width or height of 0 keeps the window's
 * own size on that side.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        getWindow().setAttributes(params);
    }
}
