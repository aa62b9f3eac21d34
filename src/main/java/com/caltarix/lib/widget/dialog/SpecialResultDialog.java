package com.caltarix.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import com.caltarix.lib.model.GameInfo;
import com.caltarix.lib.utils.ImageLoader;

import java.util.List;

/**
 * Result of an undercover round that the undercover won: the undercover player first, then the
 * civilians. It takes the same arguments as NormalResultDialog, the civilians' result coming
 * before the undercover's, and is built hidden: the caller shows it.
 */
public class SpecialResultDialog extends Dialog {

    public SpecialResultDialog(Context context, String undercoverWord, String civilianWord, List<GameInfo> players,
                               long undercoverUid, long civilianCoin, long undercoverCoin) {
        super(context);
        LinearLayout column = DialogViews.column(this);
        DialogViews.text(column, "卧底胜利");
        LinearLayout civilians = new LinearLayout(context);
        for (GameInfo player : players) {
            if (player.getUid() == undercoverUid) {
                ImageLoader.loadAvatar(DialogViews.avatar(column), player.getAvatar());
            } else {
                ImageLoader.loadAvatar(DialogViews.avatar(civilians), player.getAvatar());
            }
        }
        DialogViews.text(column, "卧底词汇：" + undercoverWord + "  +" + undercoverCoin + "金币");
        column.addView(civilians);
        DialogViews.text(column, "平民词汇：" + civilianWord + "  -" + civilianCoin + "金币");
        setCanceledOnTouchOutside(true);
    }
}
