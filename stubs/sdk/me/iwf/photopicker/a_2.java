package me.iwf.photopicker;

/**
 * Stand-in for the PhotoPicker library's picker under its shortened name: a() is PhotoPicker.builder().
 */
public class a_2 {

    public static PhotoPicker.Builder a() {
        return PhotoPicker.builder();
    }
}
