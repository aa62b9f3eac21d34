/*
 * Builds the rows of a popup list from the data and style held by its PopupListView. Labels come
 * from the string items when set, or else from text resource ids. The list's choice mode decides
 * the row layout. Optional background, size, colour and icons are applied only when they have been
 * set.
 */
package com.caltarix.lib.widget.popuplist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltarix.lib.R;
import com.caltarix.lib.widget.BaseListAdapter;

public class PopupListAdapter extends BaseListAdapter {
	private PopupListView popup;
	
	public PopupListAdapter(PopupListView popup){
		this.popup = popup;
	}
	
	@Override
	public int getCount() {
		int[] textIds = popup.getTextIds();
		String[] array = popup.getItems();
		// String items take priority over text resource ids; with neither set the list is empty.
		return array!=null?array.length:(textIds!=null?textIds.length:0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] textIds = popup.getTextIds();
		String[] array = popup.getItems();
		int[] iconIds = popup.getIcons();
		ListView listView = popup.getListView();
		if(convertView==null){
			// Single-choice lists use a checkable row layout, and all others use a plain text row.
			convertView = View.inflate(listView.getContext(),listView.getChoiceMode()==ListView.CHOICE_MODE_SINGLE?R.layout.layout_list_single_choice_item:R.layout.layout_text_list_item, null);
		}
		// A zero resource id means no background was set.
		if(popup.getBackgroundRes()!=0){
			convertView.setBackgroundResource(popup.getBackgroundRes());
		}
		if(array!=null){
			((TextView) convertView.findViewById(R.id.txt)).setText(array[position]);
		}else if(textIds!=null){
			((TextView) convertView.findViewById(R.id.txt)).setText(textIds[position]);
		}
		
		if(popup.getTextSize()!=0){
			((TextView) convertView.findViewById(R.id.txt)).setTextSize(popup.getTextSize());
		}
		if(popup.getTextColor()!=0){
			((TextView) convertView.findViewById(R.id.txt)).setTextColor(popup.getTextColor());
		}
		// A colour list is applied after the plain colour, so it wins when both are set.
		if(popup.getTextColorList()!=null){
			((TextView) convertView.findViewById(R.id.txt)).setTextColor(popup.getTextColorList());
		}
		
		if(iconIds!=null){
			// Icons are only shown in rows that are not single-choice.
			if(listView.getChoiceMode()!=ListView.CHOICE_MODE_SINGLE){
				ImageView imgView = (ImageView) convertView.findViewById(R.id.img);
				imgView.setVisibility(View.VISIBLE);
				imgView.setImageResource(iconIds[position]);
			}
		}
		return convertView;
	}
}
