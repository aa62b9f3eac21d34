/*
 * onCreate reads the allowed count (9 when absent) and the GIF flag from the intent that
 * PhotoPicker.Builder.start built. loadPhotos fills photos once from MediaStore, keeping each
 * row's file path and skipping image/gif rows unless GIFs are allowed. The grid adapter and toggle
 * share the selected list: toggle edits it, then redraws the grid and relabels the button, which
 * shows chosen/allowed and stays disabled while nothing is chosen. finishWithSelection returns
 * that list with RESULT_OK.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Part of the PhotoPicker stand-in: the picker screen PhotoPicker starts. It shows the device's
 * photos, newest first (GIFs only when asked for), in a grid; a tap chooses or unchooses a photo, up
 * to the allowed count (a chosen photo is dimmed). With one photo allowed the first tap returns it,
 * else the button on top does; the result carries the chosen paths under
 * PhotoPicker.KEY_SELECTED_PHOTOS.
 */
public class PhotoPickerActivity extends Activity {

    private final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private Button doneButton;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        loadPhotos(getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false));

        final int cellSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView == null ? new ImageView(PhotoPickerActivity.this) : (ImageView) convertView;
                image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setAlpha(selected.contains(photos.get(position)) ? 0.4f : 1f);
                Glide.with(PhotoPickerActivity.this).load(new File(photos.get(position))).into(image);
                return image;
            }
        };
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(photos.get(position));
            }
        });
        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(doneButton);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDoneButton();
    }

    private void loadPhotos(boolean showGif) {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            if (showGif || !"image/gif".equals(cursor.getString(1))) {
                photos.add(cursor.getString(0));
            }
        }
        cursor.close();
    }

    private void toggle(String photo) {
        if (selected.contains(photo)) {
            selected.remove(photo);
        } else if (selected.size() < maxCount) {
            selected.add(photo);
            if (maxCount == 1) {
                finishWithSelection();
                return;
            }
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText("完成 (" + selected.size() + "/" + maxCount + ")");
        doneButton.setEnabled(!selected.isEmpty());
    }

    private void finishWithSelection() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected));
        finish();
    }
}
