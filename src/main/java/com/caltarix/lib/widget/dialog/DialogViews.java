/*
 * Builds the dialogs' views in code. column replaces a dialog's content with a padded vertical
 * layout. row, text, button, input, avatar and dice each create a view, add it to the given parent
 * and return it so the caller can keep a reference. Sizes are given in dp and turned into pixels
 * by dp.
 */
package com.caltarix.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.lib.R;

/**
 * Plain views, built in code, for the dialogs that have no layout file of their own.
 */
final class DialogViews {

    private DialogViews() {
    }

    static int dp(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 6 dp at density 1.75 is 10.5,
        // plus 0.5 gives 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Makes a padded white column the dialog's whole content, with no window title.
     */
    static LinearLayout column(Dialog dialog) {
        Context context = dialog.getContext();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setBackgroundColor(Color.WHITE);
        int pad = dp(context, 16);
        column.setPadding(pad, pad, pad, pad);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(column);
        return column;
    }

    static LinearLayout row(ViewGroup parent) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        // Already added here, so callers must not add the returned view to another parent.
        parent.addView(row);
        return row;
    }

    static TextView text(ViewGroup parent, CharSequence text) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextColor(0xFF333333);
        // 16 sp, the default unit of setTextSize, so the text follows the user's font scale.
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        int pad = dp(parent.getContext(), 6);
        view.setPadding(pad, pad, pad, pad);
        parent.addView(view);
        return view;
    }

    static Button button(ViewGroup parent, CharSequence label, View.OnClickListener listener) {
        Button button = new Button(parent.getContext());
        button.setText(label);
        button.setOnClickListener(listener);
        parent.addView(button);
        return button;
    }

    static EditText input(ViewGroup parent) {
        EditText input = new EditText(parent.getContext());
        input.setSingleLine(true);
        // Full width of the parent, wrap-content height.
        parent.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return input;
    }

    static ImageView avatar(ViewGroup parent) {
        ImageView avatar = new ImageView(parent.getContext());
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = dp(parent.getContext(), 56);
        // A 56 dp square with an 8 dp margin on every side; dice reuses this size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        int margin = dp(parent.getContext(), 8);
        params.setMargins(margin, margin, margin, margin);
        parent.addView(avatar, params);
        return avatar;
    }

    /**
     * A die showing face 1 until an animation or DiceAnimator sets another face.
     */
    static ImageView dice(ViewGroup parent) {
        ImageView dice = avatar(parent);
        dice.setBackgroundResource(R.drawable.dice_1);
        return dice;
    }
}
