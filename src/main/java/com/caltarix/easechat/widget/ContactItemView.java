/*
 * Builds a contact row from a layout holding an avatar, a name and an unread-count badge. The name
 * and icon come from XML attributes. The badge's text and visibility are then set through the
 * public methods, which rely on initView having found the badge.
 */
package com.caltarix.easechat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.R;

public class ContactItemView extends LinearLayout {
	private TextView unreadMsgView;

	public ContactItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context,attrs);
	}

	public ContactItemView(Context context) {
		super(context);
		initView(context,null);
	}

	private void initView(Context context, AttributeSet attrs) {
		// Values are read by position in the styleable array, index 1 as text and index 0 as
		// drawable; with null attrs neither comes from XML.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContactItemView);
		String name = typedArray.getString(1);
		Drawable icon = typedArray.getDrawable(0);
		typedArray.recycle();
		
		LayoutInflater.from(context).inflate(R.layout.em_widget_contact_item, this);
		ImageView headerImg = (ImageView) findViewById(R.id.avatar);
		unreadMsgView = (TextView) findViewById(R.id.unread_msg_number);
		TextView nameTextview = (TextView) findViewById(R.id.name);
		
		// Without an icon, the avatar keeps whatever the layout gives it.
		if (icon != null) {
			headerImg.setImageDrawable(icon);
		}
		nameTextview.setText(name);
	}

	public void setUnreadCount(int unreadCount){
		unreadMsgView.setText(String.valueOf(unreadCount));
	}
	
	public void showUnreadMsgView(){
		unreadMsgView.setVisibility(VISIBLE);
	}
	
	public void hideUnreadMsgView(){
		// INVISIBLE keeps the badge's space, so the row does not shift.
		unreadMsgView.setVisibility(INVISIBLE);
	}
}
