/*
 * Shows the shared emoji panel and connects it to the comment input of the hosting
 * ArticlesActivity. The view is inflated in onCreateView, and the panel is linked to the host's
 * field in onActivityCreated.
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
import com.caltarix.activity.ArticlesActivity;
import com.caltarix.lib.widget.emoji.EmojiPanel;

public class EmojiMessageItemFragment extends Fragment {

    private View rootView;
    private EmojiPanel emojiPanel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, and the fragment manager attaches the returned view. The view
        // is kept so the panel can be found after the activity exists.
        rootView = inflater.inflate(R.layout.fragment_emoji, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        emojiPanel = (EmojiPanel) rootView.findViewById(R.id.id_expression_layout);
        // The host must be ArticlesActivity, or this cast throws ClassCastException. The comment
        // field is fetched fresh each time the activity is created.
        EditText editText = ((ArticlesActivity)getActivity()).getCommentEdit();
        emojiPanel.setTextView(editText, false);
    }

}
