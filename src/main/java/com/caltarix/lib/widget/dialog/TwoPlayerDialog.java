package com.caltarix.lib.widget.dialog;

import android.content.Context;

/**
 * The one-to-one PK as its two players see it: both avatars and the die to throw.
 */
public class TwoPlayerDialog extends PlayerResultDialog {

    public TwoPlayerDialog(Context context) {
        super(context);
        addDice();
    }
}
