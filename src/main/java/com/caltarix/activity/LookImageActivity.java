/*
 * Shows the image URLs from the intent as swipeable pages, starting at a given index, with a
 * "current/total" counter. The adapter inflates one page per URL, and tapping an image closes the
 * screen. onPageSelected keeps the counter in step with the pager. The "class_json" list extra
 * must be present, because onCreate calls imageUrls.size() on it.
 */
package com.caltarix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.widget.NestedViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LookImageActivity extends Activity implements ViewPager.OnPageChangeListener {
    /**
     * List order is page order, and its size is both the page count and the counter total.
     */
    private List<String> imageUrls;
    private NestedViewPager viewPager;
    private TextView sizeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrls = getIntent().getStringArrayListExtra("class_json");
        int position = getIntent().getIntExtra("class_posion", 0);
        setContentView(R.layout.activity_look_image);
        viewPager = (NestedViewPager) findViewById(R.id.look_image_page);
        viewPager.setAdapter(new ImagePagerAdapter());
        // The page is selected before the listener is added, so the counter for the start page is
        // written by hand below. Example: position 2 of 5 URLs shows "3/5".
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(this);
        sizeText = (TextView) findViewById(R.id.image_size);
        sizeText.setText((position + 1) + "/" + imageUrls.size());
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (sizeText != null) {
            sizeText.setText((position + 1) + "/" + imageUrls.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object returned by instantiateItem is the inflated view itself, so
            // identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = instantiateItemView(container, position);
            return view;
        }

        public View instantiateItemView(ViewGroup container, int position) {
            // Inflated without attaching. addView below inserts it at the end, with -1 width and
            // height, which is MATCH_PARENT.
            View view = LayoutInflater.from(LookImageActivity.this).inflate(R.layout.view_look_image_item, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
            // With a null or empty list the page is still added, but it gets no image or click
            // handler.
            if (imageUrls != null && !imageUrls.isEmpty()) {
                loadImage(imageView, imageUrls.get(position));
                // 点击图片关闭预览
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        finish();
                    }
                });
            }
            container.addView(view, -1, -1);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned for this page.
            container.removeView((View) object);
        }

    }

    private void loadImage(ImageView imageView, String url) {
        ImageLoader.loadThumbnail(imageView, url);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
