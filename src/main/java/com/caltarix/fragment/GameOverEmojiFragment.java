/*
 * Shows a grid of collected expressions supplied by the hosting GameOver screen and sends a tapped
 * item's alias through that screen's sendImageMessage. onActivityCreated fills the panel and
 * registers this fragment as the listener, once onCreateView has built the view.
 */
package com.caltarix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltarix.R;
import com.caltarix.activity.GameOver;
import com.caltarix.widget.chat.buttom.expression.ExpressionGridView;
import com.caltarix.widget.chat.buttom.expression.ExpressionPanel;

import java.util.List;

public class GameOverEmojiFragment extends Fragment implements ExpressionGridView.OnExpressionClickListener {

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
        // The host must be GameOver, or this cast throws ClassCastException. The list comes from
        // getCollectList each time the activity is created.
        List<String> list = ((GameOver)getActivity()).getCollectList();
        expressionPanel.setData(list);
        expressionPanel.setOnItemClickListener(this);
    }

    /**
     * Runs when the panel reports a tap. getActivity() is cast again here, so the fragment must
     * still be attached to a GameOver host.
     */
    @Override
    public void onExpressionSelected(String alias) {
        ((GameOver)getActivity()).sendImageMessage(alias);
    }
}
