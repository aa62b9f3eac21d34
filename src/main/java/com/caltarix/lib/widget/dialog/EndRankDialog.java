/*
 * Shows, immediately on construction, a popup listing final results in a vertical RecyclerView
 * filled by ResultListAdapter from the given String[] rows. The back key closes it, but touches
 * outside do not.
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
import com.caltarix.lib.ranking.ResultListAdapter;

import java.util.ArrayList;

public class EndRankDialog
{

    private final Dialog dialog;
    private final RecyclerView userList;

    public EndRankDialog(Context context, ArrayList<String[]> res)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.gamedrawend_dialog, null);
        userList = ((RecyclerView) layout.findViewById(R.id.gameend_userlist));
        userList.setLayoutManager(new LinearLayoutManager(context, 1, false));
        ResultListAdapter resultListAdapter = new ResultListAdapter( context, res);
        userList.setAdapter(resultListAdapter);
        dialog = new AlertDialog.Builder(context).create();
        // The list is wired up before show(). The layout is set on the window only after show(),
        // so it replaces the content the AlertDialog installs when shown.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
    }

    public void dismiss()
    {
        dialog.dismiss();
    }
}
