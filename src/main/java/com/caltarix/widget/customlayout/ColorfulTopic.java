/*
 * Shows a topic text beside an icon, and both backgrounds cycle through 16 numbered drawables
 * chosen by list position. The two child views are looked up in onFinishInflate, so setData works
 * only after the layout has been inflated from XML with those ids.
 */
package com.caltarix.widget.customlayout;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarix.R;

public class ColorfulTopic extends RelativeLayout {

	private ImageView topicIcon;

	private TextView topicText;

	private Context context;

	public ColorfulTopic(Context context) {
		super(context);

		initContext(context);
	}

	public ColorfulTopic(Context context, AttributeSet attrs) {
		super(context, attrs);

		initContext(context);
	}

	public ColorfulTopic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initContext(context);
	}

	private void initContext(Context context) {
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		topicIcon = (ImageView) findViewById(R.id.caitiao);
		topicText = (TextView) findViewById(R.id.topic_text);
	}

	public void setData(String content, int position) {

		// Position 0 maps to suffix 1 and position 15 maps to 0. For example, position 20 gives 21
		// % 16 = 5, which selects caitiao_bg5 and text_bg5 by name at run time.
		position = (position + 1) % 16;

		Resources res = getResources();
		int caitiao_bg = res.getIdentifier("caitiao_bg" + position, "drawable", context.getPackageName());
		int text_bg = res.getIdentifier("text_bg" + position, "drawable", context.getPackageName());

		topicIcon.setBackgroundResource(caitiao_bg);
		topicText.setText(content);
		topicText.setBackgroundResource(text_bg);

	}

}
