/*
 * b(paths, item) copies the photos and may run before onCreateView, which then builds the
 * ViewPager and opens currentItem; once the pager exists, b refreshes it too. Because
 * getItemPosition returns POSITION_NONE, each refresh rebuilds the pages.
 */
package me.iwf.photopicker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PhotoPicker library's image pager: one page per photo (a file path or URL,
 * loaded with Glide). b(paths, item) sets the photos and shows the given one, a() is the ViewPager,
 * b() the photos.
 */
public class ImagePagerFragment extends Fragment {

    private final ArrayList<String> paths = new ArrayList<>();
    private int currentItem;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = new ViewPager(getActivity());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup pager, int position) {
                ImageView image = new ImageView(pager.getContext());
                Glide.with(pager.getContext()).load(paths.get(position)).into(image);
                pager.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup pager, int position, Object object) {
                pager.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        viewPager.setCurrentItem(currentItem);
        return viewPager;
    }

    public void b(List<String> photos, int item) {
        paths.clear();
        paths.addAll(photos);
        currentItem = item;
        if (viewPager != null) {
            viewPager.getAdapter().notifyDataSetChanged();
            viewPager.setCurrentItem(item);
        }
    }

    public ViewPager a() {
        return viewPager;
    }

    public List<String> b() {
        return paths;
    }
}
