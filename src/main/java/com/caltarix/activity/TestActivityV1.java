/*
 * Downloads one remote image through ImageUtils and its bitmap cache, then reads the cached file
 * from disk and shows its bytes as a bitmap in the layout's image view. MobclickAgent is told of
 * each resume and pause, so its session tracking follows the activity lifecycle.
 */
package com.caltarix.activity;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.caltarix.R;
import com.caltarix.lib.utils.BitmapUtils;
import com.caltarix.lib.utils.ImageUtils;
import com.caltarix.sdk.cache.BitmapCache;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.IOException;

public class TestActivityV1 extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testv1);

		final String logoUrl = "http://pic14.nipic.com/20110615/1347158_233357498344_2.jpg";
		ImageUtils.loadBitmapAsync(logoUrl, 0, 0, new BitmapCache.BitmapLoadListener()
		{
			@Override
			public void onBitmapLoaded(String cacheUri, int error, int type, Bitmap bitmap)
			{
				// The listener receives a cache key rather than a path, and getCachePath turns it
				// into the file location that displayGifFile opens.
				String cachePath = ImageUtils.getCachePath(cacheUri, null);
				displayGifFile(cachePath);

			}
		});
	}

	private void displayGifFile(String cachePath)
	{
		// The stream is declared outside the try so that finally can close it whether reading
		// succeeds or throws.
		FileInputStream is = null;
		try {
			is = new FileInputStream(cachePath);

			byte[] buffer = new byte[is.available()];
			is.read(buffer);

			Movie.decodeByteArray(buffer, 0, buffer.length);

			((ImageView)findViewById(R.id.image)).setImageBitmap(BitmapUtils.bytesToBitmap(buffer));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is still null if the FileInputStream constructor threw, and then there is
			// nothing to close.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
