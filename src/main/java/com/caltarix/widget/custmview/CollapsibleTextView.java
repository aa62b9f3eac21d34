/*
 * Shows a text block that folds to two lines behind a toggle label when its text runs longer than
 * two lines. setDesc resets to the fully expanded state and asks for layout; onLayout then reads
 * the line count once per pass-request and either hides the toggle or posts ExpandToggle.
 * ExpandToggle flips between collapsed and expanded, and onClick re-arms onLayout so the next
 * layout posts the flip again.
 */
package com.caltarix.widget.custmview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.R;

public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	public final TextView infoText;
	public final TextView openText;

	/**
	 * 0 means the text fits in two lines and has no toggle, 1 means collapsed to two lines, 2
	 * means fully expanded.
	 */
	private int state;
	/**
	 * Guards onLayout so the line count is read and acted on only once after setDesc or a click,
	 * not on every layout pass.
	 */
	private boolean laidOut;
	private String desc;

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View root = inflate(context, R.layout.collapsible_textview, this);

		infoText = (TextView) root.findViewById(R.id.txt_info);
		openText = (TextView) root.findViewById(R.id.open_text_info);
		openText.setOnClickListener(this);
	}

	public final void setDesc(String text) {

		this.desc = text;

		// Starting at 2 makes the first ExpandToggle run collapse the text, so long text first
		// appears folded.
		state = 2;
		laidOut = false;
		infoText.setMaxLines(Integer.MAX_VALUE);
		infoText.setEllipsize(null);
		infoText.setText(text);
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The line count is checked once per text. onClick clears laidOut so the next layout posts
		// ExpandToggle again, which flips the state.
		if (!laidOut) {
			laidOut = true;
			int linesCount = infoText.getLineCount();
			// Short text ends in state 0, which ExpandToggle ignores, so clicks do nothing until
			// setDesc is called again.
			if (linesCount <= 2) {// 最大显示行数
				state = 0;
				openText.setVisibility(View.GONE);
				infoText.setMaxLines(3);
			} else {
				// 按当前状态切换展开/收起
				post(new ExpandToggle());
			}
		}
	}

	/**
	 * Posted rather than run inline so the maxLines and visibility changes happen after the
	 * current layout pass ends and trigger a fresh one.
	 */
	private class ExpandToggle implements Runnable {
		@Override
		public void run() {
			if (state == 2) {
				infoText.setMaxLines(2);
				openText.setVisibility(View.VISIBLE);
				openText.setText("展开");
				infoText.setEllipsize(TextUtils.TruncateAt.END);
				state = 1;
			} else if (state == 1) {
				infoText.setMaxLines(Integer.MAX_VALUE);
				openText.setVisibility(View.VISIBLE);
				openText.setText("收起");
				state = 2;
			}
		}

	}

	@Override
	public void onClick(View view) {
		// Clearing laidOut and requesting layout is what makes onLayout post ExpandToggle again;
		// the click itself changes no state.
		laidOut = false;
		requestLayout();
		infoText.setEllipsize(null);
	}

}
