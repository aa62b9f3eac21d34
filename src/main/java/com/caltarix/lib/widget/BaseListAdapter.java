/*
 * Supplies default adapter hooks: no item objects, and each position doubles as its id.
 */
package com.caltarix.lib.widget;

import android.widget.BaseAdapter;

public abstract class BaseListAdapter extends BaseAdapter {

	@Override
	public Object getItem(int pos){
		return null;
	}
	
	@Override
	public long getItemId(int pos){
		return pos;
	}
	
}
