/*
 * Shows the user's contact groups in a header grid and celebrity categories in a list. Each comes
 * from the disk cache when present, or else from GameApi, and network results are written back to
 * the cache. Tapping a group dispatches CONTACT_ITEM with that channel and closes the screen.
 * Tapping a category opens ContactElebrityActivity, and long-pressing a group offers deletion
 * followed by a reload. ADD_CONTACT_SUCCESS events and pull-to-refresh also reload the data, and
 * the static instance lets the category screen close this one.
 */
package com.caltarix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.caltarix.adapter.ContactAdapter;
import com.caltarix.adapter.ToolsAdapter;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.ChannelPage;
import com.caltarix.lib.model.StringListResult2;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.widget.dialog.StandardDialog;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivityV2;
import com.caltarix.widget.zoomview.NoScrollGridView;

public class ContactActivity extends BaseSlideClosableActivityV2 implements OnItemClickListener, OnItemLongClickListener, OnRefreshListener, DataListener {
	
	/**
	 * Set in onCreate so ContactElebrityActivity can finish this screen after a contact is picked
	 * there.
	 */
	public static ContactActivity instance;
	private SwipeToLoadLayout swipeLayout;
	private String accessToken;
	private TextView emptyHint;
	private NoScrollGridView headerGridView;
	private ToolsAdapter headerAdapter;
	private ListView contactListView;
	private ContactAdapter celebrityAdapter;
	private ChannelPage contactList;
	private StringListResult2 celebrityList;
	/**
	 * Reloads the "我的" groups when a message arrives. onDataChanged posts to it, so the request
	 * starts on the thread that created the activity.
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			loadContacts(accessToken,"我的");
			refreshHandler.removeMessages(1);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText.setText("联系人");
		settingText.setVisibility(View.GONE);
		settingImage.setImageResource(com.caltarix.R.drawable.add_pressed);
		settingImage.setVisibility(View.VISIBLE);
		settingImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ContactActivity.this, AddContactActivity.class));
			}
		});
		// Paired with the unregister in onDestroy.
		EventBus.getInstance().register(EventType.ADD_CONTACT_SUCCESS, this);
		setContentView(com.caltarix.R.layout.activity_contact);
		instance = this;
		emptyHint = (TextView) findViewById(com.caltarix.R.id.contact_head_title);
		headerGridView = (NoScrollGridView) findViewById(com.caltarix.R.id.contact_head_gridview);
		headerAdapter = new ToolsAdapter(this);
		headerGridView.setAdapter(headerAdapter);
		// The grid gets both click and long-click listeners, while the list only gets clicks.
		// onItemClick tells the two apart by the parent's view id.
		headerGridView.setOnItemClickListener(this);
		headerGridView.setOnItemLongClickListener(this);
		celebrityAdapter = new ContactAdapter(this);
		contactListView = (ListView) findViewById(com.caltarix.R.id.id_list);
		contactListView.setAdapter(celebrityAdapter);
		contactListView.setOnItemClickListener(this);
		swipeLayout = (SwipeToLoadLayout) findViewById(com.caltarix.R.id.swipeToLoadLayout);
		swipeLayout.setOnRefreshListener(this);
		// The token may be null if none is stored; it is passed to the API unchanged.
		accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
		// When a cached copy exists it is shown without a network call. Only pull-to-refresh then
		// fetches fresh categories.
		if (CacheUtils.getDiskCache().contains("contact_elebrity")) {
			celebrityList = CacheUtils.getDiskCache().get("contact_elebrity", null);
			celebrityAdapter.setContacts(celebrityList);
		} else {
			loadCelebrities(accessToken);
		}
		if (CacheUtils.getDiskCache().contains("contact_list")) {
			contactList = CacheUtils.getDiskCache().get("contact_list", null);
			headerAdapter.setTools(contactList);
		} else {
			loadContacts(accessToken,"我的");
		}
	}
	
	// 加载名人列表
	private void loadCelebrities(String token) {
		GameApi.getContactsLabels(token).enqueue(new ResponseCallback() {

			@Override
			public void onFailure(BaseResponse response) {
				onFailure((StringListResult2) response);
			}

			@Override
			public void onSuccess(BaseResponse response) {
				onSuccess((StringListResult2) response);
			}
			
			public void onSuccess(StringListResult2 result) {
				// Kept in a field so onItemClick can map a list position to a category name.
				celebrityList = result;
				CacheUtils.getDiskCache().put("contact_elebrity", result);
				celebrityAdapter.setContacts(celebrityList);
				// The refresh indicator is cleared on success and on failure. Only this request's
				// callbacks clear it during onRefresh.
				swipeLayout.setRefreshing(false);
			}
			
			public void onFailure(StringListResult2 result) {
				swipeLayout.setRefreshing(false);
				AppUtils.handleErrorCode(ContactActivity.this, result.getCode(), result.getMessage());
			}
		});
	}
	// 加载联系人分组
	private void loadContacts(String token, String classesName) {
		GameApi.getContactsHeads(token, classesName).enqueue(new ResponseCallback() {
			
			@Override
			public void onFailure(BaseResponse response) {
				onFailure((ChannelPage) response);	
			}
			
			@Override
			public void onSuccess(BaseResponse response) {
				onSuccess((ChannelPage) response);
			}
			
			public void onSuccess(ChannelPage result) {
				// Written to the cache before display, so the next onCreate shows it without a
				// request.
				CacheUtils.getDiskCache().put("contact_list", result);
				contactList = result;
				// The header text is shown only when there are channels; an empty result empties the grid.
				headerAdapter.setTools(contactList);
				if (!contactList.getChannels().isEmpty()) {
					emptyHint.setVisibility(View.VISIBLE);
				} else {
					emptyHint.setVisibility(View.GONE);
				}
			}
			
			public void onFailure(ChannelPage result) {
				// The error code and message are handed to AppUtils.handleErrorCode. Cached or
				// previously shown groups stay in the grid.
				AppUtils.handleErrorCode(ContactActivity.this, result.getCode(), result.getMessage());
			}
		});
	}
		
	@Override
	public void onDataChanged(EventType type, Object e) {
		if (EventType.ADD_CONTACT_SUCCESS.equals(type)) {
			// A zero delay still goes through the handler queue with what 1, so onDestroy's
			// removeMessages(1) can cancel a pending reload.
			refreshHandler.sendEmptyMessageDelayed(1, 0);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// The dialog only appears once groups are loaded. The position is resolved against
		// contactList when the user confirms, not when the press happens.
		if (contactList != null) {
			StandardDialog dialog = new StandardDialog(ContactActivity.this);
			dialog.setMainContent("确认删除此联系人？");
			dialog.setConfirmListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteContact(contactList.getChannels().get(position).getId());
				}
			});
			dialog.show();
		}
		// Returning true consumes the long press so no click follows it.
		return true;
	}

	@Override
	protected void onDestroy() {
		EventBus.getInstance().unregister(this);
		refreshHandler.removeMessages(1);
		super.onDestroy();
	}

	private void deleteContact(int channelId) {
		GameApi.deleteContactsHead(accessToken, channelId).enqueue(new ResponseCallback<BaseResponse>() {
			
			@Override
			public void onSuccess(BaseResponse response) {
				// Only a code of 0 triggers a reload of the groups. Any other code in a success
				// reply is ignored.
				if (response.getCode() == 0) {
					loadContacts(accessToken,"我的");
					
				}
			}
			
			@Override
			public void onFailure(BaseResponse response) {
				AppUtils.handleErrorCode(ContactActivity.this, response.getCode(), response.getMessage());
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case com.caltarix.R.id.contact_head_gridview:
			if (contactList != null) {
				// The selected channel goes out on the bus to whoever listens for CONTACT_ITEM,
				// and then this screen closes.
				EventBus.getInstance().dispatch(EventType.CONTACT_ITEM, contactList.getChannels().get(position));
				finish();
			}
			break;
		case com.caltarix.R.id.id_list:
			if (celebrityList != null) {
				Intent intent = new Intent(this, ContactElebrityActivity.class);
				// The category string is passed as "class_name". The next screen uses it as its
				// title and as the group name in its request.
				intent.putExtra("class_name", celebrityList.getData().get(position));
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Both lists are requested again in parallel, and the results overwrite the cache entries.
		loadCelebrities(accessToken);
		loadContacts(accessToken,"我的");
	}
}
