/*
 * Shows the contacts under one celebrity category, named by the "class_name" extra. They are
 * fetched with getContactsHeads on each creation and shown in a grid. Tapping an entry dispatches
 * CONTACT_ITEM and closes both this screen and ContactActivity.
 */
package com.caltarix.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.caltarix.adapter.ToolsAdapter;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.ChannelPage;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivityV2;

public class ContactElebrityActivity extends BaseSlideClosableActivityV2 implements OnClickListener, OnItemClickListener {
	
	private GridView gridView;
	private String accessToken;
	private ToolsAdapter adapter;
	private ChannelPage contactData;
	private String celebrityName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
		celebrityName = getIntent().getStringExtra("class_name");
		// The base class's titleText is set before setContentView, using the category name passed
		// by ContactActivity.
		titleText.setText(celebrityName);
		setContentView(com.caltarix.R.layout.activity_contact_elebrity);
		gridView = (GridView) findViewById(com.caltarix.R.id.id_gridview);
		adapter = new ToolsAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		// The category's contacts are fetched every time the screen is created, with no cache
		// lookup.
		loadCelebrityContacts(accessToken, celebrityName);
	}

	// 获取名人分组下的联系人列表
	private void loadCelebrityContacts(String token, String className) {
		GameApi.getContactsHeads(token, className).enqueue(new ResponseCallback() {

			@Override
			public void onFailure(BaseResponse response) {
				onFailure((ChannelPage) response);
			}

			@Override
			public void onSuccess(BaseResponse response) {
				onSuccess((ChannelPage) response);
			}
			
			public void onSuccess(ChannelPage result) {
				contactData = result;
				if (contactData != null && !contactData.getChannels().isEmpty()) {
				}
				// The adapter receives the result even when it holds no channels.
				adapter.setTools(contactData);
			}
			
			public void onFailure(ChannelPage result) {
				AppUtils.handleErrorCode(ContactElebrityActivity.this, result.getCode(), result.getMessage());
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap before data arrives, or on an empty result, does nothing.
		if (contactData != null && !contactData.getChannels().isEmpty()) {
			EventBus.getInstance().dispatch(EventType.CONTACT_ITEM, contactData.getChannels().get(position));
			finish();
			// Uses the static instance set in ContactActivity.onCreate, so both screens close
			// after a selection.
			ContactActivity.instance.finish();
		}
	}
}
