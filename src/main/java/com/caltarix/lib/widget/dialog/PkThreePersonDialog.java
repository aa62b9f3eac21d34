/*
 * Prepares a dialog with an image grid built from the URL and name lists, plus a tip text.
 * Construction does not show it: the caller calls show(), which also attaches the layout. The tip
 * may be set before or after showing, because the layout is held in a field.
 */
package com.caltarix.lib.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.adapter.PkImageAdapter;
import com.caltarix.lib.R;
import com.caltarix.widget.SpacingDecoration;

import java.util.List;

public class PkThreePersonDialog {
	private TextView contentText;
	private RecyclerView recyclerView;
	private GridLayoutManager gridLayoutManager;
	private LinearLayout layout;
	private Dialog dialog ;
	public PkThreePersonDialog( Context context,List<String> urlList,List<String> nameList){
		LayoutInflater inflater = LayoutInflater.from(context);
		layout = (LinearLayout) inflater.inflate(R.layout.dilog_gamestart_pk_threeperson, null);
		recyclerView = (RecyclerView)layout.findViewById(R.id.jjjjjjjjj);
		PkImageAdapter adapter = new PkImageAdapter(context, urlList,nameList);
		if(urlList == null || urlList.isEmpty()){
			 // With no URLs, fall back to one span, since the span count must be at least one.
			 gridLayoutManager= new GridLayoutManager(context, 1);
		}else{
			// One span per URL, so three URLs give a three-column grid.
			gridLayoutManager= new GridLayoutManager(context, urlList.size());
		}
		recyclerView.addItemDecoration(new SpacingDecoration(10));
		contentText =(TextView)layout.findViewById(R.id.maintext);
		LinearLayoutManager manager = new LinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(gridLayoutManager);// 把设置好的manager设置进取
		recyclerView.setAdapter(adapter);// 把设置好的adapter加入
		dialog = new AlertDialog.Builder(context).create();	// 先得到构造器
	}
	public void show(){
		dialog.show();
		// The layout is attached only after show(), so it replaces the AlertDialog's default
		// content.
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
	}
	public void setTip(String str){
		contentText.setText(str);
	}
	public void dismiss(){
		dialog.dismiss();
	}
}
