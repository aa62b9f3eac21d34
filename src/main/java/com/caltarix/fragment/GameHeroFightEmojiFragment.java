/*
 * Shows a grid of collected expressions from the hosting GameHeroFightStart screen and passes a
 * tapped item's alias to that screen's sendImageMessage. The data and the listener are set in
 * onActivityCreated, after onCreateView has built the view.
 */
package com.caltarix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltarix.R;
import com.caltarix.activity.GameHeroFightStart;
import com.caltarix.widget.chat.buttom.expression.ExpressionGridView;
import com.caltarix.widget.chat.buttom.expression.ExpressionPanel;

import java.util.List;

public class GameHeroFightEmojiFragment extends Fragment implements ExpressionGridView.OnExpressionClickListener {

    private View rootView;
    private ExpressionPanel expressionPanel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, and the fragment manager attaches the returned view. The view
        // is stored so the panel can be looked up later.
        rootView = inflater.inflate(R.layout.fragment_expression, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        expressionPanel = (ExpressionPanel) rootView.findViewById(R.id.expression_panel);
        // The host must be GameHeroFightStart, or this cast throws ClassCastException. Here the
        // list comes from getChatCollect.
        List<String> list = ((GameHeroFightStart)getActivity()).getChatCollect();
        expressionPanel.setData(list);
        expressionPanel.setOnItemClickListener(this);
    }

    /**
     * Called by the panel on a tap. The activity is cast again at that point, so the fragment must
     * still be attached to its GameHeroFightStart host.
     */
    @Override
    public void onExpressionSelected(String alias) {
        ((GameHeroFightStart)getActivity()).sendImageMessage(alias);
    }
}
