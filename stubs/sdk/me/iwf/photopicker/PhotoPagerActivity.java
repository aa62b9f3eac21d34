package me.iwf.photopicker;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import me.iwf.photopicker.fragment.ImagePagerFragment;

/**
 * Part of the PhotoPicker stand-in: the preview screen PhotoPreview starts, an ImagePagerFragment
 * over the given photos.
 */
public class PhotoPagerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ImagePagerFragment pager = new ImagePagerFragment();
            pager.b(getIntent().getStringArrayListExtra(PhotoPreview.EXTRA_PHOTOS),
                    getIntent().getIntExtra(PhotoPreview.EXTRA_CURRENT_ITEM, 0));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, pager).commit();
        }
    }
}
