package com.caltarix.lib.widget.dialog;

import android.content.Context;
import android.widget.LinearLayout;

import com.caltarix.lib.utils.ImageLoader;

import java.util.List;

/**
 * A PK of three or more players as they see it: every avatar with its name, and the die to throw.
 */
public class MultiPlayerDialog extends PkDialog {

    public MultiPlayerDialog(Context context, List<String> avatars, List<String> names) {
        super(context);
        LinearLayout row = DialogViews.row(column);
        for (int i = 0; i < avatars.size(); i++) {
            LinearLayout player = new LinearLayout(context);
            player.setOrientation(LinearLayout.VERTICAL);
            row.addView(player);
            ImageLoader.loadAvatar(DialogViews.avatar(player), avatars.get(i));
            DialogViews.text(player, names.get(i));
        }
        addDice();
    }
}
