/*
 * Shows a grid of collected expressions from the hosting GameStart screen and passes a tapped
 * item's alias to that screen's sendImageMessage. The panel's data and click listener are set in
 * onActivityCreated, after the view has been inflated.
 */
package com.caltarix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltarix.R;
import com.caltarix.activity.GameStart;
import com.caltarix.widget.chat.buttom.expression.ExpressionGridView;
import com.caltarix.widget.chat.buttom.expression.ExpressionPanel;

import java.util.List;

public class GameStartEmojiFragment extends Fragment implements ExpressionGridView.OnExpressionClickListener {

    private View rootView;
    private ExpressionPanel expressionPanel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, and the fragment manager attaches the returned view. The view
        // is stored so the panel can be found after the activity exists.
        rootView = inflater.inflate(R.layout.fragment_expression, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        expressionPanel = (ExpressionPanel) rootView.findViewById(R.id.expression_panel);
        // The host must be GameStart, or this cast throws. The list comes from getCollectList.
        List<String> list = ((GameStart)getActivity()).getCollectList();
        expressionPanel.setData(list);
        expressionPanel.setOnItemClickListener(this);
    }

    /**
     * Called by the panel on a tap. The activity is re-read and cast, so the fragment must still
     * be attached to its GameStart host.
     */
    @Override
    public void onExpressionSelected(String alias) {
        ((GameStart)getActivity()).sendImageMessage(alias);
    }
}
