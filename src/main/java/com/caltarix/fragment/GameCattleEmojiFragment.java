/*
 * Shows a grid of collected expressions supplied by the hosting GameCattleStart screen and
 * forwards a tapped item's alias to that screen's sendExpression. The panel is filled, and this
 * fragment registered as its listener, in onActivityCreated, after the view has been inflated.
 */
package com.caltarix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltarix.R;
import com.caltarix.activity.GameCattleStart;
import com.caltarix.widget.chat.buttom.expression.ExpressionGridView;
import com.caltarix.widget.chat.buttom.expression.ExpressionPanel;

import java.util.List;

public class GameCattleEmojiFragment extends Fragment implements ExpressionGridView.OnExpressionClickListener {

    private View rootView;
    private ExpressionPanel expressionPanel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, and the fragment manager attaches the returned view. The view
        // is kept for the lookup in onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_expression, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        expressionPanel = (ExpressionPanel) rootView.findViewById(R.id.expression_panel);
        // The host must be GameCattleStart, or this cast throws. The list comes from
        // getCollectList on every activity creation.
        List<String> list = ((GameCattleStart)getActivity()).getCollectList();
        expressionPanel.setData(list);
        expressionPanel.setOnItemClickListener(this);
    }

    /**
     * Runs when the panel reports a tap. It re-reads getActivity(), so the fragment must still be
     * attached to a GameCattleStart host.
     */
    @Override
    public void onExpressionSelected(String alias) {
        ((GameCattleStart)getActivity()).sendExpression(alias);
    }
}
