/*
 * Feeds emoji from the shared fragment_emoji panel into the input field of a GameDrawStart screen.
 * The view is inflated first, then linked to the activity's getEditText field once the activity
 * has been created.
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
import com.caltarix.activity.GameDrawStart;
import com.caltarix.lib.widget.emoji.EmojiPanel;

public class EmojiGameDrawFragment extends Fragment {
    private View rootView;
    private EmojiPanel emojiPanel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_emoji,null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        emojiPanel = (EmojiPanel) rootView.findViewById(R.id.id_expression_layout);
        // The host activity must be GameDrawStart; otherwise this cast throws ClassCastException.
        EditText inputEditText = ((GameDrawStart) getActivity()).getEditText();
        emojiPanel.setTextView(inputEditText,false);


    }
}
