/*
 * Shows, on construction, a ranking popup whose vertical RecyclerView is filled by RankAdapter
 * from the given String[] rows. The back key closes it; outside touches do not.
 */
package com.caltarix.lib.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.caltarix.lib.R;
import com.caltarix.lib.ranking.RankAdapter;

import java.util.ArrayList;

public class FailureRankDialog
{
    private final Dialog dialog;
    private final RecyclerView userList;

    public FailureRankDialog(Context context, ArrayList<String[]> res)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.gamedrawfailurenew, null);
        userList = ((RecyclerView) layout.findViewById(R.id.gameend_userlist));
        // Orientation 1 with reverseLayout false lays the rows out from top to bottom.
        userList.setLayoutManager(new LinearLayoutManager(context, 1, false));
        RankAdapter resultListAdapter = new RankAdapter( context, res);
        userList.setAdapter(resultListAdapter);

        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        // Set after show() so this layout replaces the content the AlertDialog installs when first
        // shown.
        dialog.getWindow().setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
    }

    public void dismiss()
    {
        dialog.dismiss();
    }
}
