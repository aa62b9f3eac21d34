/*
 * Shows one page of a 28-cell emoji grid: cells below faceCount load drawables named "face_" plus
 * their global index, cell 27 shows the delete key, and any other cell is left blank.
 */
package com.caltarix.lib.widget.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltarix.lib.R;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.widget.BaseListAdapter;

public class EmojiFaceAdapter extends BaseListAdapter {
	private Context context;
	private int faceCount;
	private int firstIndex;

	public EmojiFaceAdapter(Context context, int firstIndex, int faceCount) {
		this.context = context;
		this.firstIndex = firstIndex;
		this.faceCount = faceCount;
	}

	@Override
	public int getCount() {
		// Fixed at 28 cells, which fill four rows of the seven-column EmojiGridView regardless of
		// faceCount.
		return 28;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(context, R.layout.layout_live_item_face, null);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.item_face);
		if (position < faceCount) {
			AppUtils.setImageResourceSafe(imageView,
					context.getResources().getIdentifier("face_" + (firstIndex + position), "drawable", context.getPackageName()));
		} else if (position == 27) {
			AppUtils.setImageResourceSafe(imageView,R.drawable.xml_del_key);
		} else {
			// Recycled cells must be cleared, or a blank slot could still show an image from an
			// earlier use.
			imageView.setImageDrawable(null);
		}
		return convertView;
	}
}
