/*
 * Builder starts with no photos and item 0; start passes both to PhotoPagerActivity as intent
 * extras.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Stand-in for the PhotoPicker library's preview: builder() sets the photos and the one shown first,
 * then starts PhotoPagerActivity.
 */
public class PhotoPreview {

    static final String EXTRA_PHOTOS = "PHOTOS";
    static final String EXTRA_CURRENT_ITEM = "CURRENT_ITEM";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private ArrayList<String> photos = new ArrayList<>();
        private int currentItem;

        public Builder setPhotos(ArrayList<String> photos) {
            this.photos = photos;
            return this;
        }

        public Builder setCurrentItem(int currentItem) {
            this.currentItem = currentItem;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, PhotoPagerActivity.class);
            intent.putStringArrayListExtra(EXTRA_PHOTOS, photos);
            intent.putExtra(EXTRA_CURRENT_ITEM, currentItem);
            activity.startActivity(intent);
        }
    }
}
