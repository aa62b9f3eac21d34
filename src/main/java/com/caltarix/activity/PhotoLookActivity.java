/*
 * Displays one image: the URL comes from the SPACE_BG intent extra, and ImageLoader.loadThumbnail
 * loads it into photo_iv.
 */
package com.caltarix.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.caltarix.R;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.ui.BaseSlideClosableActivity;

public class PhotoLookActivity extends BaseSlideClosableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_look);
        String url = getIntent().getStringExtra("SPACE_BG");
        ImageLoader.loadThumbnail((ImageView) findViewById(R.id.photo_iv), url);
    }
}
