/*
 * Shows the shared emoji panel and connects it to the chat input field of the hosting GameReady
 * screen. The view is built in onCreateView, and the panel is wired in onActivityCreated, once the
 * host exists.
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
import com.caltarix.activity.GameReady;
import com.caltarix.lib.widget.emoji.EmojiPanel;

public class EmojiGameReadyFragment extends Fragment {

    private View rootView;
    private EmojiPanel emojiPanel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, and the fragment manager attaches the returned view itself. The
        // view is kept in rootView for onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_emoji, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        emojiPanel = (EmojiPanel) rootView.findViewById(R.id.id_expression_layout);
        // The host must be GameReady, or this cast throws ClassCastException. This runs after
        // onCreateView, so rootView is already set.
        EditText editText = ((GameReady)getActivity()).getChatEditText();
        emojiPanel.setTextView(editText, false);
    }

}
