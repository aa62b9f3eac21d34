/*
 * Builds a title bar by inflating a layout into this RelativeLayout, then exposes setters that
 * restyle its left, centre and right text views and the inner background layout. Only the
 * two-argument constructor, the one Android uses when inflating from XML, calls initView, and
 * every view field is assigned there. Clicks on the left and right text are forwarded to listeners
 * stored by setGoBackListerner and setRightListener. These listeners can be set or replaced at any
 * time, because each click reads the field afresh.
 */
package com.caltarix.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarix.lib.R;

public class TitleBar extends RelativeLayout{
	
	private TextView titleTv;
	private TextView leftDescTv;
	private TextView leftTv;
	private TextView rightTv;
	private RelativeLayout titleReleativeLayout;
	
	private GoBackListener goBackListener;
	private RightClickListener rightListener ;
	
	public TitleBar(Context context){
		super(context);
	}
	
	public TitleBar(Context context, AttributeSet set) {
		super(context, set);
		initView();
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Inflates the layout with this bar as its root and caches its five child views; every setter
	 * below reads these fields, so the setters only work after this has run.
	 */
	private void initView(){
		View view = inflate(getContext(), R.layout.layout_titlebar, this);
		
		leftTv = (TextView) view.findViewById(R.id.left_title);
		leftDescTv = (TextView) view.findViewById(R.id.left_money);
		titleTv = (TextView) view.findViewById(R.id.center_title);
		rightTv = (TextView) view.findViewById(R.id.right_title);
		titleReleativeLayout = (RelativeLayout) view.findViewById(R.id.tile_relativelayout);
		
		// A click on the left text does nothing until setGoBackListerner has been called.
		leftTv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if (goBackListener != null) {
					goBackListener.onGoBack(arg0);
				}
			}
		});
		
		// Same rule as the left click: nothing happens until setRightListener has been called.
		rightTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (rightListener != null) {
					rightListener.onRightClick(arg0);
				}
			}
		});
	}

	public void setTitle(String titleStr){
		titleTv.setText(titleStr);
	}
	
	public void setLeftText(String text){
		leftTv.setText(text);
	}
	
	public String getLeftText(){
		return leftTv.getText().toString();
	}
	
	/**
	 * Expects a colour string such as "#FF0000" and paints the inner layout rather than this view;
	 * Color.parseColor throws IllegalArgumentException on a string it cannot parse.
	 */
	public void setBackground(String color){
		titleReleativeLayout.setBackgroundColor(Color.parseColor(color));
	}
	
	/**
	 * TextView.setTextSize with one argument reads the value as scaled pixels.
	 */
	public void setLeftTextSize(int sp){
		leftTv.setTextSize(sp);
	}
	
	public void setLeftTitleColor(int color){
		leftTv.setTextColor(color);
	}
	
	public void setTitleColor(int color){
		titleTv.setTextColor(color);;
	}
	
	public void setCattleTitleColor(String color){
		titleTv.setTextColor(Color.parseColor(color));
	}
	
	/**
	 * The image is set as the right text's background, so it is stretched to the view's bounds
	 * behind any text.
	 */
	public void setRightImageView(int ImgId){
		rightTv.setBackgroundResource(ImgId);
	}
	
	public void setLeftImageView(int imgId){
		leftTv.setBackgroundResource(imgId);
	}
	
	public void setCenterImageView(int csid){
		titleTv.setBackgroundResource(csid);
	}
	
	public void setLfetTextcolor(int color){
		leftTv.setTextColor(color);
	}
	
	public void setTitleTextSize(int sp){
		titleTv.setTextSize(sp);
	}
	
	public void showRight(){
		rightTv.setVisibility(VISIBLE);
	}
	
	public void showLeftMoney(){
		leftDescTv.setVisibility(VISIBLE);
	}
	
	/**
	 * GONE also takes the right text out of layout, so the neighbouring views can reclaim its
	 * space.
	 */
	public void hideRight(){
		rightTv.setVisibility(GONE);
	}
	
	public void setGoBackListerner(GoBackListener listener){
		this.goBackListener = listener;
	}
	
	public void setRightListener(RightClickListener listener){
		this.rightListener = listener;
	}
	
	public interface RightClickListener{
		public void onRightClick(View v);
	}
	public interface GoBackListener{
		public void onGoBack(View v);
	}
}
