/*
 * Callback fired when a popup list row is chosen, carrying the row's resolved values.
 */
package com.caltarix.lib.widget.popuplist;

import android.app.Dialog;
import android.widget.PopupWindow;

/**
 * 列表点击
 */
public interface PopupItemListener <T>{
	public void onItemSelected(Dialog dialog, PopupWindow popupWindow,int position, String item, String subtitle, long itemId, T tag);
	
}
