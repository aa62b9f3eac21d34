/*
 * Holds a popup list's data and style, together with the dialog or popup window that should close
 * when a row is picked. Its arrays are parallel, and a row's position indexes each of them.
 */
package com.caltarix.lib.widget.popuplist;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.widget.PopupWindow;

/**
 * 弹出列表的数据与样式
 */
public class PopupListHelper<T> {
	protected PopupItemListener<T> listener;
	protected int[] icons;
	protected int[] textIds;
	protected String[] items;
	protected String[] subtitles;
	protected long[] ids;
	/**
	 * An optional per-row value, read at the same index as items.
	 */
	protected T[] tags;
	/**
	 * A zero value for the background, colour or size means not set, so the adapter leaves the
	 * row's default.
	 */
	protected int backgroundRes;
	protected int textColor;
	protected int textSize;
	protected ColorStateList textColorList;
	protected Dialog dialog;
	protected PopupWindow popupWindow;
	
	public PopupListHelper(Dialog dialog,PopupWindow popupWindow){
		this.dialog = dialog;
		this.popupWindow = popupWindow;
	}

	public void setListener(PopupItemListener<T> listener) {
		this.listener = listener;
	}

	public int[] getIcons() {
		return icons;
	}

	public int[] getTextIds() {
		return textIds;
	}

	public void setItems(String[] items) {
		this.items = items;
	}

	public String[] getItems() {
		return items;
	}

	public int getBackgroundRes() {
		return backgroundRes;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextColor() {
		return textColor;
	}
	public ColorStateList getTextColorList() {
		return textColorList;
	}

	public int getTextSize() {
		return textSize;
	}
	
}
