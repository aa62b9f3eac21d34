/*
 * Inflates a test layout, gets Glide for this activity and shows a long toast message, then looks
 * up the two image views in the layout.
 */
package com.caltarix.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.lib.utils.MessageUtils;
import com.bumptech.glide.Glide;

public class TestActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_test);

		Glide.with(this);

		MessageUtils.showToast("aaaaa", Toast.LENGTH_LONG);
		ImageView iv = (ImageView)findViewById(R.id.image_view);

		ImageView iv1 = (ImageView)findViewById(R.id.roundimage);
	}
}
