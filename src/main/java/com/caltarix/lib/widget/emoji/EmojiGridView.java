/*
 * A seven-column emoji grid that edits a bound EditText when a cell is tapped. setExpression must
 * run first: it installs the adapter and click handling and keeps both the full token list and
 * this page's tokens. A tap on a token cell splices that token over the current selection, limited
 * by maxLength. A tap on cell 27 deletes the selection, or else one trailing token or character.
 * The shared suppressSelection flag is set just before each setText, and the text watcher clears
 * it once the change is applied.
 */
package com.caltarix.lib.widget.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.caltarix.lib.R;
import com.caltarix.sdk.gzip.StringUtils;

import java.util.List;

public class EmojiGridView extends GridView implements AdapterView.OnItemClickListener {
	private EditText editText;
	private boolean selectAll;
	private List<String> tokens;
	private List<String> pageTokens;
	/**
	 * Raised just before a programmatic setText and lowered in afterTextChanged, so only those
	 * edits re-apply the selection.
	 */
	private boolean suppressSelection;
	/**
	 * Defaults to no limit until setMaxLength is called.
	 */
	private int maxLength = Integer.MAX_VALUE;

	public EmojiGridView(Context context) {
		super(context);
		setup();
	}

	public EmojiGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	private void setup() {
		this.setNumColumns(7);
		setHorizontalSpacing(1);
		setVerticalSpacing(1);
		this.setStretchMode(STRETCH_COLUMN_WIDTH);
		this.setBackgroundColor(0);
		this.setCacheColorHint(0);
		setPadding(4, 0, 4, 0);

		this.setSelector(R.drawable.transparent);

		setGravity(Gravity.CENTER);
	}

	/**
	 * The index i is the position of this page's first token in the full list, which the adapter
	 * uses to build drawable names.
	 */
	public void setExpression(List<String> tokens, List<String> pageTokens, int i) {
		this.tokens = tokens;
		this.pageTokens = pageTokens;
		setAdapter(new EmojiFaceAdapter(getContext(), i, pageTokens.size()));
		setOnItemClickListener(this);
	}

	/**
	 * The watcher is moved off the previous editor first, so it stays attached to only the current
	 * one.
	 */
	public void setTextView(EditText textView, boolean selectAll) {
		if (this.editText != null) {
			this.editText.removeTextChangedListener(watcher);
		}
		this.editText = textView;
		this.editText.addTextChangedListener(watcher);
		this.selectAll = selectAll;
	}
	
	public void setMaxLength(int len) {
		maxLength = len;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		if (this.editText != null) {
			String oldText = this.editText.getText().toString();
			// Selection start can be after end when the user selected backwards, so both are
			// normalised before slicing the text.
			int start = Math.min(this.editText.getSelectionStart(), this.editText.getSelectionEnd());
			int end = Math.max(this.editText.getSelectionStart(), this.editText.getSelectionEnd());

			String oldStart = oldText.substring(0, start);
			String oldEnd = oldText.substring(end, oldText.length());
			// 最后一格为删除键
			if (position == 27) {

				this.suppressSelection = true;
				// With a non-empty selection, joining oldStart and oldEnd alone removes the
				// selected text; only an empty caret also strips the token or character before it.
				if (start == end && oldStart.length() > 0) {
					oldStart = stripTrailingToken(oldStart);
				}
                this.editText.setText(oldStart + oldEnd);
                this.editText.setSelection(oldStart.length());
				

			}else if(position < pageTokens.size()){
				int oldLen = oldText.length();
				// Insertion is skipped when the full old length plus the token exceeds maxLength;
				// with maxLength 10, old length 8 and a 3-character token, 11 > 10 and nothing is
				// inserted.
				if(oldLen + pageTokens.get(position).length() <= maxLength){
					this.suppressSelection = true;
					this.editText.setText(oldStart + pageTokens.get(position) + oldEnd);
					int len = this.editText.getText().toString().length();
					// The caret goes after the inserted token, clamped to the resulting length in
					// case input filters shortened the text.
					this.editText.setSelection(Math.min(oldStart.length() + pageTokens.get(position).length(), len));
				}
			}


		}
	}

	// 删除末尾的一个表情，没有表情则删除一个字符
	private String stripTrailingToken(String input) {
		if (!StringUtils.isEmpty(input)) {
			boolean hasToken = false;
			// Tokens are tried in list order and only the first one matching the end is removed;
			// if none matches, one character goes instead.
			for (String token : tokens) {
				if (input.endsWith(token)) {
					input = input.substring(0, input.length() - token.length());
					hasToken = true;
					break;
				}
			}
			if (!hasToken) {
				input = input.substring(0, input.length() - 1);
			}
		}
		return input;
	}

	private TextWatcher watcher = new TextWatcher() {
		private Editable lastText;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable edt) {
			if (!edt.toString().equals(lastText)) {
				this.lastText = edt;
				// The flag is consumed once, so later edits typed by the user leave the selection
				// alone.
				if (suppressSelection) {
					suppressSelection = false;
					editText.setSelection(editText.getSelectionStart(), editText.getSelectionEnd());
				}
			}
		}
	};
}
