/*
 * Shows a grid of collected expressions supplied by the hosting GameCattleOver screen and sends a
 * tapped item's alias through that screen's sendImage. onActivityCreated gives the panel its data
 * and registers this fragment as the listener, after onCreateView has built the view.
 */
package com.caltarix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltarix.R;
import com.caltarix.activity.GameCattleOver;
import com.caltarix.widget.chat.buttom.expression.ExpressionGridView;
import com.caltarix.widget.chat.buttom.expression.ExpressionPanel;

import java.util.List;

public class GameCattleOverEmojiFragment extends Fragment implements ExpressionGridView.OnExpressionClickListener {

    private View rootView;
    private ExpressionPanel expressionPanel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, and the fragment manager attaches the returned view. rootView
        // keeps the view for onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_expression, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        expressionPanel = (ExpressionPanel) rootView.findViewById(R.id.expression_panel);
        // The host must be GameCattleOver, or this cast throws ClassCastException. Here the list
        // comes from getCollect.
        List<String> list = ((GameCattleOver)getActivity()).getCollect();
        expressionPanel.setData(list);
        expressionPanel.setOnItemClickListener(this);
    }

    /**
     * Called by the panel on a tap. The activity is cast again at that moment, so the fragment has
     * to still be attached to its GameCattleOver host.
     */
    @Override
    public void onExpressionSelected(String alias) {
        ((GameCattleOver)getActivity()).sendImage(alias);
    }
}
