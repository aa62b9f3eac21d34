/*
 * Shows a horizontally paged image banner with a row of dot indicators, built from a
 * StrokeListResult passed to refresh. refresh rebuilds the dots first so that itemCount is
 * current, then rebuilds the pager; the page listener and the adapter both read itemCount,
 * indicators and bannerInfo from the outer view. Auto-scroll is a Handler message that reschedules
 * itself every five seconds. The view subscribes to EventBus when it is constructed: SCROLL_TASK
 * starts the cycle and SHUT_DOWN cancels it. Tapping a page passes that banner's op, opId and
 * title to RouterUtils.
 */
package com.caltarix.widget.mainview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caltarix.R;
import com.caltarix.adapter.LoopPagerAdapter;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.StrokeListResult;
import com.caltarix.lib.utils.ImageUtils;
import com.caltarix.lib.utils.RouterUtils;
import com.caltarix.lib.utils.ScreenUtils;
import com.caltarix.lib.widget.NestedViewPager;

/**
 * Desciption: 轮播图View
 */
public class GameBanner extends LinearLayout implements DataListener {

    private View  rootView ;
    private NestedViewPager viewPager ;
    private LinearLayout indicatorContainer;

    /**
     * One dot per banner, rebuilt on each refresh. The page listener indexes into this array, so
     * its length must match itemCount.
     */
    private ImageView[] indicators = null;
    /**
     * Stays 0 until a non-null bannerInfo arrives, and keeps its old value if refresh is given
     * null.
     */
    private int itemCount = 0;
    private PageChangeListener pageChangeListener = null;

    /**
     * A fifth of the screen height in dip, computed once when the class loads and shared by every
     * instance.
     */
    private static final int bannerHeight = ScreenUtils.pxToDip(ScreenUtils.getScreenHeight())/5; //child height
    private static final int indicatorMargin = ScreenUtils.pxToDip(15) ; // index to left
    private static final int indicatorSize = ScreenUtils.pxToDip(15); // index icon size

    private StrokeListResult bannerInfo;
    private Context context;

    public GameBanner(Context context){
        super(context);
        init(context);
    }

    public GameBanner(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Registers before inflation, so this view receives scroll events from the moment it is
        // constructed.
        registerEvents();
        this.rootView = LayoutInflater.from(context).inflate(R.layout.view_layout_banner,this,true);
        this.viewPager = (NestedViewPager) rootView.findViewById(R.id.id_my_pager);
    }

    /**
     * Order matters here: buildIndicators sets itemCount, and setupPager reads it to decide
     * whether to attach a page listener.
     */
    public void refresh(StrokeListResult bannerInfo) {
        this.bannerInfo = bannerInfo;
        buildIndicators();
        setupPager();
    }

    private void buildIndicators() {
        // The container is looked up once and cached. Clearing its children lets refresh run
        // repeatedly without adding duplicate dots.
        if (indicatorContainer == null) {
            indicatorContainer = (LinearLayout) rootView.findViewById(R.id.id_indicator);
        }
        if (indicatorContainer != null) {
            indicatorContainer.removeAllViews();
        }
        if (bannerInfo != null) {
            itemCount = bannerInfo.getBannerList().size();
        }
        indicators = new ImageView[itemCount];
        for (int i = 0 ;  i< itemCount; i++) {
            indicators[i]= new ImageView(context);
            indicators[i].setBackgroundResource(R.drawable.indicator);
            // The first dot starts selected, which matches the new listener's initial
            // currentPosition of 0.
            if (i == 0){
                indicators[i].setBackgroundResource(R.drawable.indicator_select);
            }
            indicatorContainer.addView(indicators[i]);
            // The params are read after addView because an ImageView created in code has none
            // until its parent assigns default LinearLayout params.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicators[i].getLayoutParams();
            layoutParams.setMargins(ScreenUtils.dipToPx(indicatorMargin), 0,0,0);
            layoutParams.height= ScreenUtils.dipToPx(indicatorSize);
            layoutParams.width = ScreenUtils.dipToPx(indicatorSize);
            indicators[i].setLayoutParams(layoutParams);
        }
    }

    private void setupPager() {
        ViewGroup.LayoutParams layoutParams =new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT ,ScreenUtils.dipToPx(bannerHeight));
        viewPager.setLayoutParams(layoutParams);
        // Detach the previous listener so that repeated refreshes do not leave several listeners
        // updating the dots.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }
        // With zero or one banner there is nothing to switch between, so no listener is attached.
        if (itemCount > 1) {
            pageChangeListener = new PageChangeListener();
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
        BannerPagerAdapter adapter = new BannerPagerAdapter(context);
        // A new adapter on each refresh makes the pager rebuild every page from the current
        // bannerInfo.
        viewPager.setAdapter(new LoopPagerAdapter(adapter));
    }

    /**
     * Message 1 is the scroll tick. Each tick advances one page when there is more than one
     * banner, then clears other pending ticks and queues the next one, so at most one stays
     * queued. For example, two SCROLL_TASK events queue two ticks, and the first one to fire
     * removes the other.
     */
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (itemCount > 1)
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            autoScrollHandler.removeMessages(1);
            autoScrollHandler.sendEmptyMessageDelayed(1, 5 * 1000);
        }
    };

    private class PageChangeListener implements  ViewPager.OnPageChangeListener {
        private int currentPosition = 0;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Folds pager positions back into dot indices. For example, with 3 banners, position 4
            // becomes dot 1.
            if (position >= itemCount)
                position = position % itemCount;
            indicators[currentPosition].setBackgroundResource(R.drawable.indicator);
            indicators[position].setBackgroundResource(R.drawable.indicator_select);
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }


    private class BannerPagerAdapter extends PagerAdapter {
        private Context context;

        BannerPagerAdapter(Context context) {
            this.context = context;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override public int getCount() {
            // With no data, one placeholder page is reported so the pager always has a page.
            return (bannerInfo != null && !bannerInfo.getBannerList().isEmpty()) ? bannerInfo.getBannerList().size() : 1;
        }

        @Override public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override public Parcelable saveState() {
            return null;
        }

        @Override public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * The position indexes the banner list directly. The click handler reads bannerInfo again
         * at tap time. A null bannerInfo gets the default image as background, while a non-null
         * empty list leaves the image blank.
         */
        @Override public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_banner_item,container,false);
            ImageView imageView = (ImageView) view.findViewById(R.id.bi_imageView);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScreenUtils.dipToPx(bannerHeight)));

            if (bannerInfo != null) {
                if (!bannerInfo.getBannerList().isEmpty()) {
                    ImageUtils.loadCachedImage(imageView,bannerInfo.getBannerList().get(position).getPic(),0,0,R.drawable.default_21);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RouterUtils.openTarget(context, bannerInfo.getBannerList().get(position).getOp(),
                                    bannerInfo.getBannerList().get(position).getOpId(),
                                    bannerInfo.getBannerList().get(position).getTitle());
                        }
                    });
                }
            } else {
                imageView.setBackgroundResource(R.drawable.default_21);
            }
            // The inflated view is also the page key, so isViewFromObject compares by identity.
            container.addView(view, 0);
            return view;
        }
    }

    private void registerEvents() {
        EventBus.getInstance().register(EventType.SCROLL_TASK, this);
        EventBus.getInstance().register(EventType.SHUT_DOWN, this);
    }

    @Override
    public void onDataChanged(EventType eventType, Object data) {
        if(EventType.SCROLL_TASK.equals(eventType)) {
            autoScrollHandler.sendEmptyMessageDelayed(1, 5 * 1000);
        } else if(EventType.SHUT_DOWN.equals(eventType)) {
            autoScrollHandler.removeMessages(1);
        }
    }
}
