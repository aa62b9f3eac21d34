/*
 * Shows the shared emoji panel and connects it to the input field of the hosting GameReadyPrivate
 * screen. The view is inflated first, and the panel is wired only after the host activity has been
 * created.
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
import com.caltarix.activity.GameReadyPrivate;
import com.caltarix.lib.widget.emoji.EmojiPanel;

public class EmojiGameReadyPrivateFragment extends Fragment {

    private View rootView;
    private EmojiPanel emojiPanel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, and the fragment manager attaches the returned view to the
        // container. The view is kept for onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_emoji, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        emojiPanel = (EmojiPanel) rootView.findViewById(R.id.id_expression_layout);
        // The host must be GameReadyPrivate, or this cast fails with ClassCastException. The field
        // is looked up again each time the activity is created.
        EditText editText = ((GameReadyPrivate)getActivity()).getInputEditText();
        emojiPanel.setTextView(editText, false);
    }

}
