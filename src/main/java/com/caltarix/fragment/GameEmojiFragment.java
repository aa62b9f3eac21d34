/*
 * Shows a grid of collected expressions supplied by the hosting GameReady screen and sends a
 * tapped item's alias through that screen's sendImage. The panel is filled, and this fragment set
 * as its listener, in onActivityCreated, once the host exists.
 */
package com.caltarix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltarix.R;
import com.caltarix.activity.GameReady;
import com.caltarix.widget.chat.buttom.expression.ExpressionGridView;
import com.caltarix.widget.chat.buttom.expression.ExpressionPanel;

import java.util.List;

public class GameEmojiFragment extends Fragment implements ExpressionGridView.OnExpressionClickListener {

    private View rootView;
    private ExpressionPanel expressionPanel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, and the fragment manager attaches the returned view. rootView
        // holds the view for onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_expression, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        expressionPanel = (ExpressionPanel) rootView.findViewById(R.id.expression_panel);
        // The host must be GameReady, or this cast throws ClassCastException. The list comes from
        // getCollectList.
        List<String> list = ((GameReady)getActivity()).getCollectList();
        expressionPanel.setData(list);
        expressionPanel.setOnItemClickListener(this);
    }

    /**
     * Called by the panel on a tap. The activity is re-read and cast, so this fragment must still
     * be attached to its GameReady host.
     */
    @Override
    public void onExpressionSelected(String alias) {
        ((GameReady)getActivity()).sendImage(alias);
    }
}
