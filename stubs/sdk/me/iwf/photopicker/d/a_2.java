package me.iwf.photopicker.d;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the PhotoPicker library's camera helper (shortened name): a() makes the intent that
 * asks the camera app for a photo in a new file of the app's pictures folder, and throws IOException
 * when no camera app is there or the file cannot be made; c() is that file's path.
 */
public class a_2 {

    private final Context context;
    private String currentPhotoPath;

    public a_2(Context context) {
        this.context = context;
    }

    public Intent a() throws IOException {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new IOException("no camera app");
        }
        File photo = File.createTempFile("IMG_", ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        currentPhotoPath = photo.getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        return intent;
    }

    public String c() {
        return currentPhotoPath;
    }
}
