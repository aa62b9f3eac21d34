/*
 * Shows a grid of the user's collected expressions, taken from the hosting ChatMessageActivity,
 * and sends whichever one is tapped. onActivityCreated fills the panel and registers this fragment
 * as its click listener. A tap then reaches onExpressionSelected, which passes the alias to the
 * activity's sendImage.
 */
package com.caltarix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltarix.R;
import com.caltarix.activity.ChatMessageActivity;
import com.caltarix.widget.chat.buttom.expression.ExpressionGridView;
import com.caltarix.widget.chat.buttom.expression.ExpressionPanel;

import java.util.List;

public class ExpressionFragment extends Fragment implements ExpressionGridView.OnExpressionClickListener {

    private View rootView;
    private ExpressionPanel expressionPanel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, and the fragment manager attaches the returned view. rootView
        // keeps the view for the panel lookup later on.
        rootView = inflater.inflate(R.layout.fragment_expression, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        expressionPanel = (ExpressionPanel) rootView.findViewById(R.id.expression_panel);
        // The host must be ChatMessageActivity. The list is handed to the panel as the activity
        // returns it each time the activity is created.
        List<String> list = ((ChatMessageActivity)getActivity()).getCollectedItems();
        expressionPanel.setData(list);
        expressionPanel.setOnItemClickListener(this);
    }

    /**
     * Called by the panel when an item is tapped. getActivity() is cast again here, so the
     * fragment must still be attached to a ChatMessageActivity.
     */
    @Override
    public void onExpressionSelected(String alias) {
        ((ChatMessageActivity)getActivity()).sendImage(alias);
    }
}
