/*
 * Shows the shared emoji panel and connects it to the EditText returned by the hosting
 * GameWorldActivity's updateSlidingHitRect. The layout is inflated first, and the panel is wired
 * after the host activity has been created.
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
import com.caltarix.activity.GameWorldActivity;
import com.caltarix.lib.widget.emoji.EmojiPanel;

public class EmojiGameWorldFragment extends Fragment {

    private View rootView;
    private EmojiPanel emojiPanel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, and the fragment manager attaches the returned view. rootView
        // holds the view for onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_emoji, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        emojiPanel = (EmojiPanel) rootView.findViewById(R.id.id_expression_layout);
        // The host must be GameWorldActivity, or this cast throws. The text field the panel writes
        // into is whatever updateSlidingHitRect returns.
        EditText editText = ((GameWorldActivity)getActivity()).updateSlidingHitRect();
        emojiPanel.setTextView(editText, false);
    }

}
