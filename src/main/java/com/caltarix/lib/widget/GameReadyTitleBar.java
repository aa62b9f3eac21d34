/*
 * Provides a title bar with a left text or image, a title and a right icon, whose text, colours,
 * sizes and images are changed through setters. The colour setters take a colour string and parse
 * it with Color.parseColor. setBackground instead takes a colour int and applies it to the inner
 * background layout rather than to this view. Clicks anywhere on the right-hand area go to the
 * registered RightClickListener, if there is one.
 */
package com.caltarix.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarix.lib.R;

/**
 * Every constructor calls initView. The setters below need the fields it fills.
 */
public class GameReadyTitleBar extends RelativeLayout {
	private TextView leftText, titleText;
	private ImageView rightIcon;
	private GoBackListener goBackListener;
	private RightClickListener rightListener;
	private RelativeLayout backgroundLayout;

	public GameReadyTitleBar(Context context) {
		super(context);
		// Logs which constructor ran under the tag "info", as 1, 2 or 3.
		Log.i("info", "1");
		initView();
	}

	public GameReadyTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.i("info", "2");
		initView();
	}

	public GameReadyTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.i("info", "3");
		initView();
	}

	public void setCattleTitleColor(String color) {
		// Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and some colour names,
		// and throws IllegalArgumentException for anything else.
		titleText.setTextColor(Color.parseColor(color));
	}

	public void setLeftTitleColor(String color) {
		leftText.setTextColor(Color.parseColor(color));
	}

	public void setLeftTextSize(int size) {
		// A bare number passed to TextView.setTextSize is taken as scaled pixels (sp).
		leftText.setTextSize(size);
	}

	public void setLeftText(String text) {
		leftText.setText(text);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void setBackground(int color) {
		backgroundLayout.setBackgroundColor(color);
	}

	public void setTitleColor(String color) {
		titleText.setTextColor(Color.parseColor(color));
	}

	public void setRightImageView(int resId) {
		rightIcon.setImageResource(resId);
	}

	public void setLeftImageView(int resId) {
		// Clears the text first so that only the background image shows in the left slot.
		leftText.setText("");
		leftText.setBackgroundResource(resId);
	}

	public void setTitleTextSize(int size) {
		titleText.setTextSize(size);
	}

	public void showRight() {
		rightIcon.setVisibility(VISIBLE);
	}

	public void hideRight() {
		rightIcon.setVisibility(GONE);
	}

	public void setGoBackListerner(GoBackListener goBackListener) {
		this.goBackListener = goBackListener;
	}

	public void setRightListener(RightClickListener rightListener) {
		this.rightListener = rightListener;
	}

	/**
	 * Click target for the right side. Its listener is attached in initView and is separate from
	 * the icon that showRight and hideRight toggle.
	 */
	private RelativeLayout rightLayout;

	public interface GoBackListener {
	}

	public interface RightClickListener {
		void onRightClick(View view);
	}

	private void initView() {
		View view = View.inflate(getContext(), R.layout.layout_gamereadytitlebar, this);
		leftText = (TextView) view.findViewById(R.id.tv_goback);
		titleText = (TextView) view.findViewById(R.id.tv_title);
		rightIcon = (ImageView) view.findViewById(R.id.iv_right);
		backgroundLayout = (RelativeLayout) view.findViewById(R.id.tile_relativelayout);
		rightLayout = (RelativeLayout) view.findViewById(R.id.iv_linear_right);
		rightLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (rightListener != null) {
					// Passes the clicked area view, not the icon, to the listener.
					rightListener.onRightClick(view);
				}
			}
		});
	}

}
