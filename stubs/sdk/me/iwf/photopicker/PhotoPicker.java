package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the PhotoPicker library's picker: builder() sets how many photos may be chosen
 * and whether GIFs are offered, then starts PhotoPickerActivity for a result, which returns the
 * chosen paths under KEY_SELECTED_PHOTOS. The stand-in picker offers no camera tile and no preview.
 */
public class PhotoPicker {

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private int photoCount = 9;
        private boolean showGif;

        public Builder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            return this;
        }

        public Builder setShowGif(boolean showGif) {
            this.showGif = showGif;
            return this;
        }

        public Builder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            intent.putExtra(EXTRA_SHOW_GIF, showGif);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
