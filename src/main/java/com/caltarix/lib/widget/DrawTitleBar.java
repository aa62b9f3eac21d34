/*
 * Shows a time, a title, a room id and an optional audience icon in a title bar, with each one
 * changed through its own setter. Clicks on the settings area go to a listener registered with
 * setOnSettingClickListener. Until a listener is set, those clicks are ignored.
 */
package com.caltarix.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarix.lib.R;

/**
 * Title bar whose children come from layout_titlebar_draw. Every constructor binds them, and
 * every setter needs those fields.
 */
public class DrawTitleBar extends RelativeLayout {
	private TextView timeText;
	private TextView titleText;
	private ImageView audienceIcon;
	private TextView roomIdText;
	private LinearLayout settingLayout;
	public SettingClickListener settingClickListener;

	public DrawTitleBar(Context context) {
		super(context);
		initView();
	}

	public DrawTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DrawTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	// 设定时间
	public void setTime(String time) {
		timeText.setText(time);
	}

	// 设定标题
	public void setTitle(String title) {
		titleText.setText(title);
	}

	public String getTitle() {
		// Returns the displayed text cast to String.
		return (String) titleText.getText();
	}

	// 设置观众图标及其是否显示
	public void setAudience(int resId, boolean flag) {
		// The image is set even when flag is false. GONE also removes the icon from the layout, so
		// the views around it take up its space.
		audienceIcon.setImageResource(resId);
		if (flag) {
			audienceIcon.setVisibility(View.VISIBLE);
		} else {
			audienceIcon.setVisibility(View.GONE);
		}
	}

	// 设置房间ID
	public void setRoomId(String roomId) {
		roomIdText.setText(roomId);
	}

	public void setOnSettingClickListener(SettingClickListener l) {
		settingClickListener = l;
	}

	public interface SettingClickListener {
		void onSettingClick();
	}

	private void initView() {
		// Inflating with this bar as the root attaches the layout's children directly to it, so
		// the returned view is the bar itself.
		View view = View.inflate(getContext(), R.layout.layout_titlebar_draw,
				this);

		timeText = (TextView) view.findViewById(R.id.time_setting);
		titleText = (TextView) view.findViewById(R.id.title_setting);
		audienceIcon = (ImageView) view.findViewById(R.id.iv_audience);
		roomIdText = (TextView) view.findViewById(R.id.roomId);
		settingLayout = (LinearLayout) view.findViewById(R.id.setting_setting);
		// The listener field is read at click time, so a listener set after construction still
		// takes effect.
		settingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (settingClickListener != null) {
					settingClickListener.onSettingClick();
				}
			}
		});
	}

}
