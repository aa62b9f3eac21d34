/*
 * Shows the photo URLs from the intent in an ImagePagerFragment with a page counter, and saves the
 * photo on the current page when the save button is tapped. onCreate drops null or empty URLs and
 * rewrites one URL prefix. It passes the list and start index to the fragment's b, then refreshes
 * the counter as the pager scrolls. A save looks up photoUrls at the current item of the
 * fragment's a(), downloads on a new thread and decodes a Bitmap. It then writes a JPEG into
 * SAVE_DIR and broadcasts a media scan.
 */
package com.caltarix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.lib.utils.MessageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.fragment.ImagePagerFragment;

public class LookPhotoActivity extends AppCompatActivity implements View.OnClickListener {

    private List<String> photoUrls = new ArrayList<>();
    private ImagePagerFragment pagerFragment;
    private TextView pageText, saveButton;
    /**
     * Computed once, when the class loads, from the external storage root.
     */
    private static final String SAVE_DIR = Environment.getExternalStorageDirectory() + "/DCIM/zb/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_photo);
        pageText = (TextView) findViewById(R.id.photo_page);
        saveButton = (TextView) findViewById(R.id.photo_save);
        saveButton.setOnClickListener(this);
        int currentItem = getIntent().getIntExtra("class_posion", 0);
        List<String> json = getIntent().getStringArrayListExtra("class_json");
        // The counter is visible unless the caller passes false.
        boolean show_textview = getIntent().getBooleanExtra("show_textview", true);
        if (show_textview) {
            pageText.setVisibility(View.VISIBLE);
        } else {
            pageText.setVisibility(View.GONE);
        }
        photoUrls.clear();
        for (String url : json) {
            if (url != null && url.length() > 0) {
                if (url.startsWith("http://zgif.")) {
                    photoUrls.add(url);
                } else if (url.startsWith("http://zim.")) {
                    String pic = url + "@!bi7";
                    photoUrls.add(pic);
                } else {
                    photoUrls.add(url);
                }
            }
        }
        pagerFragment = (ImagePagerFragment) getSupportFragmentManager().findFragmentById(R.id.photoPagerFragment);
        pagerFragment.b(photoUrls, currentItem);
        // Fills the counter for the start page before any scroll event arrives.
        updatePageText();

        // The counter is recomputed on every scroll callback, so it changes as soon as the pager's
        // current item changes.
        pagerFragment.a().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("LookPhoto:======", position + "");

                updatePageText();
            }
        });
    }

    /**
     * The total comes from the size of the fragment's b() list, and the current item is shown
     * 1-based. Example: item 0 of 4 shows "1/4".
     */
    public void updatePageText() {
        int totalCount = pagerFragment.b().size();
        int currentItem = pagerFragment.a().getCurrentItem() + 1;
        pageText.setText(currentItem + "/" + totalCount);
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


    @Override
    public void onClick(View v) {
        // The guard prevents photoUrls.get on an empty list.
        if (photoUrls.size() == 0) {
            return;
        }
        int currentItem = pagerFragment.a().getCurrentItem();
        String url = photoUrls.get(currentItem);
        // The file is named from the current milliseconds plus ".jpg", which gives each save a
        // distinct name unless two happen in the same millisecond.
        String s = System.currentTimeMillis() + ".jpg";
        downloadImage(url, s);

    }


    /**
     * Network and file work run on a new thread. A response other than 200 ends silently. Any
     * exception, including one from saveBitmap, produces the failure toast. The connection is
     * disconnected in every case.
     */
    private void downloadImage(final String url, final String fileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL imgUrl = new URL(url);
                    conn = (HttpURLConnection) imgUrl.openConnection();
                    conn.setConnectTimeout(5000);
                    int responseCode = conn.getResponseCode();
                    if (responseCode == 200) {
                        InputStream inputStream = null;
                        inputStream = conn.getInputStream();
                        byte[] readStream;
                        try {
                            readStream = readStream(inputStream);
                        } finally {
                            // The stream is closed even when reading throws, and before decoding
                            // starts.
                            inputStream.close();
                        }
                        // decodeByteArray returns null for bytes it cannot decode. saveBitmap then
                        // throws on compress, and the outer catch shows the failure toast.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(readStream, 0, readStream.length);
                        saveBitmap(bitmap, fileName);
                    }
                } catch (Exception e) {
                    MessageUtils.showToast("图片保存失败", Toast.LENGTH_LONG);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }
        }).start();


    }


    /**
     * Creates SAVE_DIR if it is absent and writes the bitmap as a JPEG at quality 100. The success
     * toast appears only after the stream has closed without an exception.
     */
    public void saveBitmap(Bitmap bitmap, String fileName) throws IOException {
        File filePic = null;
        File dir = new File(SAVE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        filePic = new File(SAVE_DIR + fileName);

        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePic));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        MessageUtils.showToast("图片保存成功", Toast.LENGTH_LONG);

        //这个广播的目的就是更新图库，发了这个广播进入相册就可以找到保存的图片
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(filePic));
        // The scan request makes the media store index the new file.
        sendBroadcast(intent);

    }


    /**
     * Copies the whole response into memory in 1024-byte reads until read returns -1.
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        baos.close();
        return baos.toByteArray();
    }
}
