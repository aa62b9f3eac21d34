/*
 * Hosts the emoji pager inside an elastic horizontal container and overlays a centred row of
 * page-indicator dots along the bottom. Building the pager first matters, because the dot count is
 * read from its adapter, so there is one dot per emoji page. Page changes from the pager drive
 * selectPoint, which marks only the dot at the current index. The editor binding and length limit
 * are passed straight down to the pager, which hands them to every grid page.
 */
package com.caltarix.lib.widget.emoji;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caltarix.lib.R;
import com.caltarix.lib.utils.ScreenUtils;
import com.caltarix.lib.widget.HorizontalElasticityContainerView;

import java.util.ArrayList;

public class EmojiPanel extends RelativeLayout implements ViewPager.OnPageChangeListener{

	private EmojiViewPager pager;
	private ArrayList<ImageView> pointViews = new ArrayList<ImageView>();

	public EmojiPanel(Context context) {
		super(context);
		initViews();
	}
	
	public EmojiPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	private void initViews(){
		// Uses the in-layout variants so building the children does not request an extra layout
		// pass from inside the constructor.
		this.removeAllViewsInLayout();
		pager = new EmojiViewPager(getContext());
		pager.addOnPageChangeListener(this);
		HorizontalElasticityContainerView parent = new HorizontalElasticityContainerView(getContext());
		parent.setContentView(pager);
		this.addViewInLayout(parent, -1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		LinearLayout pointParent = new LinearLayout(getContext());
		pointParent.setOrientation(LinearLayout.HORIZONTAL);
		pointParent.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The dot row sits 12dp above the bottom edge, converted to pixels.
		param.setMargins(0, 0, 0, ScreenUtils.dipToPx(12));
		this.addViewInLayout(pointParent, -1, param);
		addPointViews(pointParent);
	}
	
	private void addPointViews(LinearLayout parent){
		// Depends on EmojiViewPager having set its adapter in its own constructor; one dot is made
		// per page, with the first shown selected.
		for(int i = 0; i < pager.getAdapter().getCount(); i++){
			ImageView img = new ImageView(getContext());
			if(i == 0){
				img.setBackgroundResource(R.drawable.img_expression_point_selected);			
			}else{
				img.setBackgroundResource(R.drawable.img_expression_point_normal);
			}
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// These margins and the 10x10 size are raw pixels, not dp.
			params.leftMargin = 10;
			params.rightMargin = 10;
			params.width = 10;
			params.height = 10;
			parent.addView(img, params);
            pointViews.add(img);
		}
	}

	public void setTextView(EditText textView, boolean selectAll) {		
		pager.setTextView(textView, selectAll);
	}
	
	public void setMaxLength(int len) {
		pager.setMaxLength(len);	
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		selectPoint(arg0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	/**
	 * Resets every dot's background so exactly one dot, the one at the given page index, appears
	 * selected.
	 */
	private void selectPoint(int arg0){
		for(int i = 0; i < pointViews.size(); i++){
			if(arg0 == i){
                pointViews.get(i).setBackgroundResource(R.drawable.img_expression_point_selected);
			}else{
                pointViews.get(i).setBackgroundResource(R.drawable.img_expression_point_normal);
			}
		}
	}
	
}
