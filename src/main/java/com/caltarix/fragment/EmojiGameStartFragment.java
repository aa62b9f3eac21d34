/*
 * Shows the shared emoji panel and connects it to the text field that the hosting GameStart screen
 * returns from getEditText. The view is inflated first, and the panel is linked once the activity
 * exists.
 */
package com.caltarix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.caltarix.R;
import com.caltarix.activity.GameStart;
import com.caltarix.lib.widget.emoji.EmojiPanel;

public class EmojiGameStartFragment extends Fragment {
    private View rootView;
    private EmojiPanel emojiPanel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, and the fragment manager attaches the returned view. rootView
        // keeps the view for the lookup in onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_emoji, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        emojiPanel = (EmojiPanel) rootView.findViewById(R.id.id_expression_layout);
        // The host must be GameStart, or this cast throws. Because onActivityCreated follows
        // onCreateView, rootView is already non-null here.
        EditText editText = ((GameStart)getActivity()).getEditText();
        emojiPanel.setTextView(editText, false);
    }

}
