/*
 * Binds a ListView to a PopupListAdapter and turns row taps into listener calls with the row's
 * label, subtitle, id and tag. Afterwards it closes whichever dialog or popup window it was given.
 * Replacing items refreshes the adapter immediately.
 */
package com.caltarix.lib.widget.popuplist;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

public class PopupListView<T> extends PopupListHelper<T> implements AdapterView.OnItemClickListener {
	private ListView listView;
	private PopupListAdapter adapter;
	
	public PopupListView(ListView listView, Dialog dialog,PopupWindow popupWindow) {
		super(dialog,popupWindow);
		this.listView = listView;
		adapter = new PopupListAdapter(this);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(this);
	}
	
	
	public ListView getListView() {
		return listView;
	}

	@Override
	public void setItems(String[] items) {
		super.setItems(items);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(listener!=null){
			// Header rows shift click positions, so they are subtracted; taps on headers or
			// footers fall outside the range and are ignored.
			int realPosition = position - listView.getHeaderViewsCount();
			if(realPosition<0 || realPosition>=adapter.getCount()){
				return;
			}
			// Missing arrays fall back to an empty label or subtitle, id 0 and a null tag; a label
			// from text ids is resolved through the list's context.
			listener.onItemSelected(dialog, popupWindow, realPosition, items==null?(textIds==null? "":listView.getContext().getString(textIds[realPosition])):items[realPosition], subtitles==null? "":subtitles[realPosition], ids==null? 0:ids[realPosition], tags==null? null:tags[realPosition]);
		}
		// Dismissal also happens when no listener is set.
		if(dialog!=null){
			dialog.dismiss();
		}
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
	}
	
	
}
