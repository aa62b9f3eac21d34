/*
 * Builds a round-result popup showing coin gains and losses, the two secret words, the avatar of
 * the player whose uid matches userId, and a single row of the other players' avatars.
 * Construction only prepares the layout and creates the dialog; nothing appears until show() is
 * called.
 */
package com.caltarix.lib.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.adapter.GameOverImageAdapter;
import com.caltarix.lib.R;
import com.caltarix.lib.model.GameInfo;
import com.caltarix.lib.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NormalResultDialog
{
    private final Dialog dialog;
    private final LinearLayout layout;
    private final GridLayoutManager layoutManager;

    /**
     * Shows first, then replaces the content installed by show() with the prepared layout. Both
     * the back key and an outside touch close it.
     */
    public void show()
    {
        dialog.show();
        dialog.getWindow().setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }

    public NormalResultDialog(Context context, String failWord, String goodWord, List<GameInfo> winners, long userId, long goodGoPay, long badGoPay)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        layout = (LinearLayout) inflater.inflate(R.layout.civilianvicorylog, null);

        TextView goPayText = (TextView) layout.findViewById(R.id.wincointext);
        // For goodGoPay 50 and badGoPay 30, the two labels read "+50金币" and "-30金币".
        goPayText.setText("+" + goodGoPay + "金币");
        goPayText = (TextView) layout.findViewById(R.id.failcointext);
        goPayText.setText("-" + badGoPay + "金币");

        ImageView failHeadImage = (ImageView) layout.findViewById(R.id.failimage);

        // The player matching userId is the undercover one; everyone else is a civilian
        String badGuyImageUrl = null;
        List<String> goodGuyImageUrlList = new ArrayList<>();
        int i = 0;
        // Splits the players. The entry whose uid equals userId supplies the single avatar, and a
        // later duplicate uid would overwrite it. Every other entry joins the row list in order.
        // If no uid matches, badGuyImageUrl is still null when passed to loadAvatar.
        for (; i < winners.size(); i++)
        {
            if (winners.get(i).getUid() == userId)
            {
                badGuyImageUrl = winners.get(i).getAvatar();
            }
            else
                goodGuyImageUrlList.add(winners.get(i).getAvatar());
        }

        ImageLoader.loadAvatar(failHeadImage, badGuyImageUrl);

        TextView localText = (TextView) layout.findViewById(R.id.failtext);
        localText.setText("卧底词汇：" + failWord);
        localText = (TextView) layout.findViewById(R.id.wintext);
        localText.setText("平民词汇：" + goodWord);

        RecyclerView goodGuysHeadsRecyclerView = (RecyclerView) layout.findViewById(R.id.winimage);

        GameOverImageAdapter gameOverImageAdapter = new GameOverImageAdapter(context, goodGuyImageUrlList);
        // The span count equals the number of other players, so all avatars share one row; four
        // avatars give four columns. With no avatars it falls back to 1, because GridLayoutManager
        // rejects a span count below 1.
        if ((goodGuyImageUrlList == null) || (goodGuyImageUrlList.isEmpty()))
            layoutManager = new GridLayoutManager(context, 1);
        else {
            layoutManager = new GridLayoutManager(context, goodGuyImageUrlList.size());
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(0);
        goodGuysHeadsRecyclerView.setLayoutManager(layoutManager);
        goodGuysHeadsRecyclerView.setLayoutManager(layoutManager);
        goodGuysHeadsRecyclerView.setAdapter(gameOverImageAdapter);

        dialog = new AlertDialog.Builder(context).create();
    }

    public void dismiss()
    {
        dialog.dismiss();
    }
}
