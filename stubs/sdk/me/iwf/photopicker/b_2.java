package me.iwf.photopicker;

/**
 * Stand-in for the PhotoPicker library's preview under its shortened name: a() is PhotoPreview.builder().
 */
public class b_2 {

    public static PhotoPreview.Builder a() {
        return PhotoPreview.builder();
    }
}
