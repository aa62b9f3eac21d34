/*
 * List dialog with a title, built on layout_text_dialog, whose ListView is driven by a
 * PopupListView. Item events go to the PopupItemListener passed in, and callers reach the list
 * through getAdapter().
 */
package com.caltarix.lib.widget.dialog;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.ListView;
import android.widget.TextView;

import com.caltarix.lib.R;
import com.caltarix.lib.widget.popuplist.PopupItemListener;
import com.caltarix.lib.widget.popuplist.PopupListView;

public class TextListDialog<T> extends SizedDialog {
	/**
	 * Looked up after the SizedDialog constructor has set the content, so the view is found.
	 */
	private TextView titleText = (TextView) this.findViewById(R.id.id_title);
	private PopupListView<T> listAdapter;

	public TextListDialog(Context context, PopupItemListener<T> listener) {
		super(context, R.layout.layout_text_dialog);

		this.listAdapter = new PopupListView<T>((ListView) this.findViewById(R.id.id_listview), this, null);
		this.listAdapter.setListener(listener);

		this.setCanceledOnTouchOutside(true);
	}

	public void setTitleText(@StringRes int resId) {
		this.titleText.setText(resId);
	}

	public PopupListView<T> getAdapter() {
		return this.listAdapter;
	}
}
