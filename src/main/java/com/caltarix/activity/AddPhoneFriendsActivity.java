/*
 * Shows the user's phone contacts split into people who are already registered and those who are
 * not, loaded page by page from the server into a pull-to-refresh list. onCreate wires the swipe
 * layout and adapter, reads the device's phone contacts and enqueues their upload, then requests
 * page 1. Every page request goes through loadFriendPage, whose callback flattens the two returned
 * lists into itemList and hands that list to the adapter. The swipe callbacks onRefresh and
 * onLoadMore drive page, which is the one piece of paging state they share with the failure
 * handler.
 */
package com.caltarix.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.caltarix.R;
import com.caltarix.adapter.PhoneFriendsAdapter;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.AddPhoneFriendsAllInfo;
import com.caltarix.lib.model.AddPhoneFriendsResult;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.VersionUtils;
import com.caltarix.recyclerview.DividerDecoration;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivityV2;

import java.util.ArrayList;
import java.util.List;

public class AddPhoneFriendsActivity extends BaseSlideClosableActivityV2 implements OnLoadMoreListener, OnRefreshListener {
    private Context context;
    private RecyclerView recyclerView;
    private PhoneFriendsAdapter adapter;
    private List<AddPhoneFriendsResult.AddPhoneFriendsData.RegFriend> friendList;
    private List<AddPhoneFriendsResult.AddPhoneFriendsData.NoRegFriend> contactList;
    private List<AddPhoneFriendsAllInfo> itemList;
    private AddPhoneFriendsAllInfo currentItem;
    private String accessToken;
    /**
     * Page numbers start at 1; page holds the number of the last page asked for, not the last one
     * loaded.
     */
    private int page = 1;
    private int pageSize = 20;
    private SwipeToLoadLayout swipeLayout;
    private ArrayList<String> phoneEntries;
    /**
     * The order here matters: readLocalContacts reads the name at index 0 and the number at index
     * 1.
     */
    private static final String[] CONTACT_COLUMNS = {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        titleText.setText("添加通讯录好友");
        setContentView(R.layout.activity_add_phone_friends);

        // May be null when no token was saved; it is passed on unchanged to both requests.
        accessToken= PrefsUtils.getPrefs().getString("access_token_key",null);

        contactList=new ArrayList<AddPhoneFriendsResult.AddPhoneFriendsData.NoRegFriend>();
        friendList=new ArrayList<AddPhoneFriendsResult.AddPhoneFriendsData.RegFriend>();
        itemList=new ArrayList<AddPhoneFriendsAllInfo>();
        swipeLayout=(SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayoutAddPhones);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerDecoration(context, LinearLayoutManager.VERTICAL, 10,
                R.color.main_bg));
        adapter = new PhoneFriendsAdapter(context);
        recyclerView.setAdapter(adapter);

        phoneEntries=new ArrayList<String>();

        // Runs before the first page request, so the contact upload is enqueued ahead of it.
        readLocalContacts();

        loadFriendPage(accessToken, page, pageSize);

    }

    /**
     * pageNum is final so the anonymous callback can use it to tell a refresh (1) from a load-more
     * (greater than 1).
     */
    private void loadFriendPage(String accessToken, final int pageNum, int pageSize) {
        GameApi.pushMobile(accessToken,pageNum,pageSize).enqueue(new ResponseCallback() {
            @Override
            public void onFailure(BaseResponse response) {
                // The raw callback hands over a BaseResponse, so this cast assumes the call always
                // yields an AddPhoneFriendsResult; any other type would throw ClassCastException.
                handleFailure((AddPhoneFriendsResult) response);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                handleSuccess((AddPhoneFriendsResult) response);
            }

            public void handleSuccess(AddPhoneFriendsResult response) {
                if (response.getCode() == 0) {
                    swipeLayout.setRefreshing(false);
                    if (response.getData() != null) {
                        // A first page replaces everything. A later page keeps itemList, so its
                        // rows are appended after all rows already shown. For example, page 1 with
                        // 3 registered and 5 unregistered gives 8 rows, and a page 2 with 2 and 4
                        // brings the total to 14.
                        if (pageNum == 1) {
                            swipeLayout.setRefreshing(false);
                            contactList.clear();
                            friendList.clear();
                            itemList.clear();
                        } else {
                            swipeLayout.setLoadingMore(false);
                            // Only the per-page scratch lists are emptied, so each loop below
                            // copies just this response's entries.
                            contactList.clear();
                            friendList.clear();
                        }
                        // Registered friends go in before unregistered contacts, as the adapter's
                        // section headers (at row 0 and at row isReg) expect.
                        contactList.addAll(response.getData().getNoRegFriends());
                        friendList.addAll(response.getData().getRegFriends());
                        for (int i = 0; i < friendList.size(); i++) {
                            // A new object each time; the currentItem field is only scratch space,
                            // and reusing one object would leave every row pointing at the same
                            // data.
                            currentItem = new AddPhoneFriendsAllInfo();
                            currentItem.setAvatar(friendList.get(i).getAvatar());
                            currentItem.setName(friendList.get(i).getName());
                            currentItem.setPhone(friendList.get(i).getPhone());
                            currentItem.setUid(friendList.get(i).getUid());
                            currentItem.setRelation(friendList.get(i).getRelation());
                            currentItem.setNickName(friendList.get(i).getNickName());
                            itemList.add(currentItem);
                        }
                        for (int i = 0; i < contactList.size(); i++) {
                            currentItem = new AddPhoneFriendsAllInfo();
                            currentItem.setAvatar(contactList.get(i).getAvatar());
                            currentItem.setName(contactList.get(i).getName());
                            currentItem.setPhone(contactList.get(i).getPhone());
                            currentItem.setUid(contactList.get(i).getUid());
                            currentItem.setRelation(contactList.get(i).getRelation());
                            currentItem.setNickName(contactList.get(i).getNickName());
                            itemList.add(currentItem);
                        }
                        // Only the first item carries the response's two counts. It is
                        // itemList's first item overall, so each later page overwrites it again.
                        if (!itemList.isEmpty()) {
                            itemList.get(0).setIsReg(response.getData().getRegCount());
                            itemList.get(0).setNoReg(response.getData().getNoRegCount());
                        }
                        adapter.setContacts(itemList);
                        adapter.notifyDataSetChanged();
                    }
                    // Also stops the load-more spinner when data is null, since the branch above
                    // did not run in that case.
                    if (pageNum > 1) {
                        swipeLayout.setLoadingMore(false);
                    }
                }
            }

            public void handleFailure(AddPhoneFriendsResult errorResponse) {
                if (pageNum > 1) {
                    swipeLayout.setLoadingMore(false);
                    // The counter steps back only if no other request has moved it since. If page
                    // 3 fails, page returns to 2 and the next load-more asks for 3 again. If a
                    // refresh has reset page to 1 in the meantime, it is left alone.
                    if (page == pageNum) {
                        page--;
                    }
                } else {
                    swipeLayout.setRefreshing(false);
                }
            }

        });
    }

    private void readLocalContacts() {


        // Queries one row per phone number, not per contact, so a contact with two numbers gives
        // two entries.
        Cursor cursor = VersionUtils.appContext.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                CONTACT_COLUMNS, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                // Rows with no number are skipped, while a null name still gives an entry. A
                // contact "Ann" with number 123 becomes the string "Ann=123".
                if(!TextUtils.isEmpty(number)) {
                    String name = cursor.getString(0);
                    phoneEntries.add(name + "=" + number);

                }

            }
            cursor.close();
        }

        // Called even when the cursor was null or no numbers were found, in which case an empty
        // list is sent.
        uploadContacts(accessToken,phoneEntries);

    }

    private void uploadContacts(String accessToken, ArrayList<String> phoneEntries) {
        GameApi.uploadMobile(accessToken,phoneEntries).enqueue(new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse errorResponse) {
            }
            @Override
            public void onFailure(BaseResponse response) {
            }
        });
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request, and handleFailure steps it back.
        page++;
        loadFriendPage(accessToken, page, pageSize);
    }

    @Override
    public void onRefresh() {
        // Resets page so that the next onLoadMore() asks for page 2.
        page = 1;
        loadFriendPage(accessToken, 1, pageSize);
    }
}
