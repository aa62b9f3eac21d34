/*
 * Topic picker for a post: it loads page 1 of up to 20 topics for the "group_id" extra and lists
 * them as tags in three rotating colors. Tapping a tag dispatches EventType.TOPIC with that
 * topic's name and closes the screen. The text field updates hasInput as the user types and
 * switches the single button between cancel and confirm. The button and the keyboard Done action
 * both dispatch the trimmed typed text when hasInput is set, and then finish.
 */
package com.caltarix.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.NameListResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivity;

public class SelectTopicActivity extends BaseSlideClosableActivity implements
		TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

	private LinearLayout topicsContainer;
	private EditText topicEditText;
	private String groupId;
	private TextView cancelButton;
	/**
	 * True only while the trimmed text is non-blank. onTextChanged keeps it current, and the
	 * button and the Done action read it.
	 */
	private boolean hasInput = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_topic);

		topicsContainer = (LinearLayout) findViewById(R.id.topics_parent);
		topicEditText = (EditText) findViewById(R.id.topic);
		topicEditText.setOnEditorActionListener(this);
		topicEditText.addTextChangedListener(this);
		cancelButton = (TextView) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		groupId = getIntent().getStringExtra("group_id");
		// Requests the first page with 20 items for the group id read just above.
		fetchTopics(1, 20);
	}

	@Override
	public void onClick(View v) {
		// When there is no input, this button just closes the screen without dispatching anything.
		if (hasInput) {
			EventBus.getInstance().dispatch(EventType.TOPIC,
					topicEditText.getText().toString().trim());
		}
		finish();
	}

	private void showTopics(final NameListResult topics) {

		topicsContainer.removeAllViews();

		for (int i = 0; i < topics.getList().size(); i++) {
			// Copied into a final local so the click listener below can read the index for this
			// row.
			final int finalIndex = i;
			TextView topicText = new TextView(this);
			topicText.setTextSize(14);
			topicText.setPadding(20, 20, 20, 20);
			// Colors cycle by index mod 3. For example, index 4 gives k = 1, which is the second
			// color.
			int k = i % 3;
			if (k == 0) {
				topicText.setTextColor(Color.parseColor("#FF9462"));
			} else if (k == 1) {
				topicText.setTextColor(Color.parseColor("#FF7BAD"));
			} else if (k == 2) {
				topicText.setTextColor(Color.parseColor("#34B3C7"));
			}
			// The label is wrapped in "#", but the click dispatches the bare name from the list.
			topicText.setText("#" + topics.getList().get(i).getName() + "#");
			topicText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					EventBus.getInstance().dispatch(EventType.TOPIC,
							topics.getList().get(finalIndex).getName());
					finish();
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 20, 0, 0);
			params.gravity = Gravity.CENTER;
			topicText.setLayoutParams(params);
			topicsContainer.addView(topicText);
		}

	}

	private void fetchTopics(int page, int count) {
		GameApi.getTopics(page, count, groupId).enqueue(new ResponseCallback<NameListResult>() {
			@Override
			public void onSuccess(NameListResult result) {
				// A non-zero code is ignored, which leaves the list empty. Only a transport
				// failure reaches handleErrorCode.
				if (result.getCode() == 0) {
					showTopics(result);
				}
			}

			@Override
			public void onFailure(NameListResult result) {
				AppUtils.handleErrorCode(SelectTopicActivity.this, result.getCode(), result.getMessage());
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Whitespace-only text counts as empty, so it switches the button back to cancel.
		if (s.toString().trim().length() > 0) {
			hasInput = true;
			cancelButton.setText(R.string.confirm);
		} else {
			hasInput = false;
			cancelButton.setText(R.string.cancel);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Like the button, this dispatches only when the trimmed text is non-blank. Returning false
		// lets the editor's default action handling run too.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			if (hasInput) {
				EventBus.getInstance().dispatch(EventType.TOPIC,
						topicEditText.getText().toString().trim());
			}
			finish();
		}
		return false;
	}
}
