/*
 * Shows a banner carousel inside a ViewPager whose adapter reports Integer.MAX_VALUE pages. Each
 * page position maps to banner position % size, so paging forward keeps wrapping through the
 * banners. setData replaces the banners, makes every page rebuild, and redraws one indicator dot
 * per banner. With two or more banners, a self-reposting runnable moves forward one page every 4
 * s. It stops while the user drags and while the window lacks focus, then restarts after. Tapping
 * a banner opens its target through RouterUtils.
 */
package com.caltarix.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltarix.R;
import com.caltarix.lib.model.GameBanner2;
import com.caltarix.lib.utils.ImageUtils;
import com.caltarix.lib.utils.RouterUtils;

import java.util.ArrayList;
import java.util.List;

public class SlideShowView extends FrameLayout {

	private CustomViewPager viewPager;
	private LinearLayout indicatorContainer;

	private Handler loopHandler;
	/**
	 * 4000 ms between automatic page turns.
	 */
	private final int loopIntervalMs = 1000 * 4;
	private BannerPagerAdapter adapter;
	/**
	 * Owned by the view. setData copies the elements in, so later changes to the caller's list are
	 * not seen.
	 */
	private List<GameBanner2> banners = new ArrayList<GameBanner2>();

	private Context context;

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loopHandler = new Handler();
		this.context = context;
		this.initView(context);
	}

	/**
	 * Stops any pending auto-advance first, because refreshIndicators restarts it and a second
	 * post would double the page rate. The list must not be null.
	 */
	public void setData(List<GameBanner2> list) {
		stopLoopAdv();
		banners.clear();
		banners.addAll(list);
		adapter.notifyDataSetChanged();
		refreshIndicators();
	}

	/**
	 * Posts once without removing a pending run. Callers stop the loop first so two runnables
	 * never stack.
	 */
	public void startLoopAdv() {
		if (banners.size() > 1) {
			loopHandler.postDelayed(loopRunnable, loopIntervalMs);
		}
	}

	public void stopLoopAdv() {
		// Clears everything queued on this handler; loopRunnable is all it ever carries.
		loopHandler.removeCallbacksAndMessages(null);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.yh_shoppingmgr_shopping_advertisement, this, true);
		viewPager = (CustomViewPager) findViewById(R.id.vp_pager);
		indicatorContainer = (LinearLayout) findViewById(R.id.ll_container);

		adapter = new BannerPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setScrollable(true);
	}

	/**
	 * Runs after each setData. With zero or one banner it stops the loop, locks paging and hides
	 * the dots. It also replaces the pager's page and touch listeners and rebuilds the dots.
	 */
	private void refreshIndicators() {
		if (banners.size() <= 1) {
			loopHandler.removeCallbacksAndMessages(null);
			viewPager.setScrollable(false);
			if (indicatorContainer != null) {
				indicatorContainer.setVisibility(View.GONE);
			}
		} else {
			startLoopAdv();
			viewPager.setScrollable(true);
			if (indicatorContainer != null) {
				indicatorContainer.setVisibility(View.VISIBLE);
			}
		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Guards the modulo against division by zero when there are no banners.
				if(banners.size()!=0){
					// Example: page 7 with 3 banners gives index 1, so dot 1 is the only one
					// enabled.
					int index = arg0%banners.size();

					currentPosition = index;
					for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
						indicatorContainer.getChildAt(i).setEnabled(false);
					}
					indicatorContainer.getChildAt(index).setEnabled(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				isScrolling = true;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				switch (arg0) {
				case ViewPager.SCROLL_STATE_IDLE:
					isScrolling = false;
			  // Restarts the loop only after a user drag ends, not after the settle that follows
			  // an automatic page change.
			  if (wasDragging) {
                 wasDragging = false;
                startLoopAdv();
             }	
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
				    wasDragging = true;
                               // Stopping on drag keeps the timer from turning the page in the
                               // middle of a swipe.
                               stopLoopAdv();	
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					break;
					default:
						break;
				}
			}
		});
		
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override  
			public boolean onTouch(View view, MotionEvent event) {
				
				switch (event.getAction()) {
					default:
						break;
				}
				
				// Returning false leaves the touch for the pager to handle.
				return false;
			}
		});
		
		indicatorContainer.removeAllViews();
		// One 15x15 px dot per banner, 10 px apart. Only the shown banner's dot starts enabled, and
		// the enabled dot marks the current banner.
		for (int i = 0; i < banners.size(); i++) {
			ImageView imageView = new ImageView(context); 
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setImageResource(R.drawable.select_pot);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            if(i > 0){
                params.leftMargin = 10;
            }
            // Example: current item 0 with 3 banners enables only dot 0.
            imageView.setEnabled(i == viewPager.getCurrentItem() % banners.size());
            imageView.setLayoutParams(params);
            indicatorContainer.addView(imageView);
		}
	}

	private int currentPosition;
	private boolean isScrolling;

	private Runnable loopRunnable = new Runnable() {
		@Override
		public void run() {
			// Moves one page forward and reposts itself, so it keeps running until stopLoopAdv
			// removes it. The adapter's modulo handles the wrap.
			int p = viewPager.getCurrentItem();
			p++;
			viewPager.setCurrentItem(p);
			loopHandler.postDelayed(loopRunnable, loopIntervalMs);
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Stopping first means regaining focus never adds a second runnable on top of one already
		// queued.
		stopLoopAdv();
		if (hasWindowFocus) {
			startLoopAdv();
		} else {
			stopLoopAdv();
		}
	}

	private boolean wasDragging;
	
	class BannerPagerAdapter extends PagerAdapter {

		// 页数不设上限，实现循环轮播
		@Override
		public int getCount() {
			// With this page count, positions keep climbing and are folded back onto the banners
			// by the modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = LayoutInflater.from(context).inflate(R.layout.view_gamefragmenbanner_item, container, false);
			ImageView bi_imageView = (ImageView) view.findViewById(R.id.bi_imageView);
			// With no banners the inflated page is returned without being added to the container.
			if(banners.size() > 0){
				// Example: position 10 with 4 banners gives banner 2. p is captured by the click
				// listener below.
				int p = position % banners.size();
				ImageUtils.loadCachedImageBitmap(bi_imageView, banners.get(p).getPic(), 0, 0, null);
				bi_imageView.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View view) {
						RouterUtils.openTarget(context, banners.get(p).getOp(), banners.get(p).getOpId(), banners.get(p).getTitle());
					}
				});
				// Records the x of each ACTION_DOWN in touchStartX. It returns false so the click
				// listener still fires.
				bi_imageView.setOnTouchListener(new View.OnTouchListener() {
	
					@Override  
					public boolean onTouch(View view, MotionEvent event) {
						
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								touchStartX = event.getX();
								break;
			
							default:
								break;
						}
						
						return false;
					}
				});
				container.addView(view, 0); 
			}
						
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so new banners
			// appear.
			return POSITION_NONE;
		}
	}
	
	/**
	 * The x of the last down press on a banner image.
	 */
	private float touchStartX;
}
