/*
 * Shows a paged image banner with dot indicators, built from a list of GameBanner2 passed to
 * refresh. refresh first rebuilds the dots and sets itemCount, then gives the pager a listener and
 * a new adapter. Both of these read banners, itemCount and indicators from the outer view. The
 * host starts auto-scroll with onResume and stops it with onStop, using a Handler message that
 * re-queues itself every five seconds. Tapping a page passes that entry's op, opId and title to
 * RouterUtils.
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
import com.caltarix.lib.model.GameBanner2;
import com.caltarix.lib.utils.ImageUtils;
import com.caltarix.lib.utils.RouterUtils;
import com.caltarix.lib.utils.ScreenUtils;
import com.caltarix.lib.widget.NestedViewPager;

import java.util.List;

/**
 * Desciption: game fragment mian bannerview
 */
public class GamefragmentBanner extends LinearLayout {

    private View  rootView ;
    private NestedViewPager viewPager ;
    private LinearLayout indicatorContainer;

    /**
     * Its length must match itemCount, because the page listener indexes into it.
     */
    private ImageView[] indicators = null;
    private int itemCount = 0;
    private PageChangeListener pageChangeListener;

    /**
     * A fifth of the screen height in dip, computed once at class load and shared by all
     * instances.
     */
    private static final int bannerHeight = ScreenUtils.pxToDip(ScreenUtils.getScreenHeight())/5; //child height
    private static final int indicatorMargin = ScreenUtils.pxToDip(15) ; // index to left
    private static final int indicatorSize = ScreenUtils.pxToDip(15); // index icon size

    private List<GameBanner2> banners;
    private Context context;

    public GamefragmentBanner(Context context){
        super(context);
        init(context);
    }

    public GamefragmentBanner(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.view_layout_banner,this,true);
        this.viewPager = (NestedViewPager) rootView.findViewById(R.id.id_my_pager);
    }

    /**
     * refresh needs a non-null list, because buildIndicators reads its size directly. Dots are
     * built before the pager because setupPager depends on the itemCount they set.
     */
    public void refresh(List<GameBanner2> banners) {
        this.banners = banners;
        buildIndicators();
        setupPager();
    }

    private void buildIndicators() {
        // The container is cached after the first lookup and cleared each time, so repeated
        // refreshes do not add duplicate dots.
        if (indicatorContainer == null) {
            indicatorContainer = (LinearLayout) rootView.findViewById(R.id.id_indicator);
        }
        if (indicatorContainer != null) {
            indicatorContainer.removeAllViews();
        }

        itemCount = banners.size();
        indicators = new ImageView[itemCount];
        for (int i = 0 ;  i< itemCount; i++) {
            indicators[i]= new ImageView(context);
            indicators[i].setBackgroundResource(R.drawable.indicator);
            // The first dot starts selected, matching currentPosition 0 in a freshly created
            // listener.
            if (i == 0){
                indicators[i].setBackgroundResource(R.drawable.indicator_select);
            }
            indicatorContainer.addView(indicators[i]);
            // Each dot is sized only after addView, because the parent supplies its LinearLayout
            // params at that point.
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
        // The old listener is removed so that listeners from earlier refreshes do not accumulate.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }
        // No listener is attached for zero or one banner, since there are no other dots to switch
        // to.
        if (itemCount > 1) {
            pageChangeListener = new PageChangeListener();
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
        BannerPagerAdapter adapter = new BannerPagerAdapter(context);
        viewPager.setAdapter(new LoopPagerAdapter(adapter));
    }

    /**
     * Each tick moves forward one page when there are at least two banners. It then clears any
     * pending tick and queues one five seconds later, so only one stays queued.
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

    // 开始自动轮播
    public void onResume(){
        // Pending ticks are not cleared here. If this is called twice, two ticks are queued until
        // the first one fires and removes the other.
        autoScrollHandler.sendEmptyMessageDelayed(1, 5 * 1000);
    }

    // 停止自动轮播
    public void onStop(){
        // Removing the queued tick ends the loop, because ticks only come from this queue.
        autoScrollHandler.removeMessages(1);
    }

    private class PageChangeListener implements  ViewPager.OnPageChangeListener {
        private int currentPosition = 0;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Maps pager positions past the end back onto dots. For example, with 4 banners,
            // position 6 lights dot 2.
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
            // An empty or null list still yields one blank page, so the pager is never empty.
            return (banners != null && !banners.isEmpty()) ? banners.size() : 1;
        }

        @Override public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override public Parcelable saveState() {
            return null;
        }

        @Override public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_gamefragmenbanner_item,container,false);
            ImageView imageView = (ImageView) view.findViewById(R.id.bi_imageView);

            // The page is left blank when there is no data. The click handler reads banners again
            // when tapped, at the same position.
            if (banners != null  && !banners.isEmpty()) {
                ImageUtils.loadCachedImageBitmap(imageView,banners.get(position).getPic(),0,0,null);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RouterUtils.openTarget(context, banners.get(position).getOp(),
                                banners.get(position).getOpId(),
                                banners.get(position).getTitle());
                    }
                });

            }
            // The returned view serves as its own page key, matching isViewFromObject.
            container.addView(view, 0);
            return view;
        }
    }
}
