package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the PhotoPicker library's picker: builder() (or a()) sets how many photos may be
 * chosen and whether GIFs are offered, then starts PhotoPickerActivity for a result, which returns
 * the chosen paths under KEY_SELECTED_PHOTOS. The short names are those of the callers:
 * a(int) = setPhotoCount, b = setShowCamera, a(boolean) = setShowGif, c = setPreviewEnabled,
 * a(activity, code) = start. The stand-in picker offers no camera tile and no preview.
 */
public class PhotoPicker {

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";

    public static Builder builder() {
        return new Builder();
    }

    public static Builder a() {
        return builder();
    }

    public static class Builder {

        private int photoCount = 9;
        private boolean showGif;

        public Builder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public Builder a(int photoCount) {
            return setPhotoCount(photoCount);
        }

        public Builder setShowCamera(boolean showCamera) {
            return this;
        }

        public Builder b(boolean showCamera) {
            return setShowCamera(showCamera);
        }

        public Builder setShowGif(boolean showGif) {
            this.showGif = showGif;
            return this;
        }

        public Builder a(boolean showGif) {
            return setShowGif(showGif);
        }

        public Builder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public Builder c(boolean previewEnabled) {
            return setPreviewEnabled(previewEnabled);
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            intent.putExtra(EXTRA_SHOW_GIF, showGif);
            activity.startActivityForResult(intent, requestCode);
        }

        public void a(Activity activity, int requestCode) {
            start(activity, requestCode);
        }
    }
}
