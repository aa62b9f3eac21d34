/*
 * Lets the user pick friends and invite them to a game room. The friend list is shown from the
 * disk cache at once and then refreshed by a network call, which also fills allFriendIds in list
 * order. The title-bar setting text fills selectedPositions automatically and hands it to
 * InviteFriendsAdapter through setData. The ready button reads the adapter's selection and maps
 * row positions to friend ids. It holds back friends invited within the last minute, using a
 * per-id timestamp map that is also kept on disk, then sends the rest through InviteFriendsApi and
 * closes the screen.
 */
package com.caltarix.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.adapter.InviteFriendsAdapter;
import com.caltarix.api.InviteFriendsApi;
import com.caltarix.callback.UserInfoCallback;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.InvitationResult;
import com.caltarix.lib.model.RoomStatusResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.recyclerview.base.BaseRecyclerAdapter;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivityV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FriendsInvitationActivity extends BaseSlideClosableActivityV2 implements BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Maps row position to a selected flag; filled by the random pick and passed to the adapter
     * through setData.
     */
    private HashMap<Integer,Boolean> selectedPositions;
    private List<Long> selectedFriendIds;
    private List<Long> allFriendIds;
    private List<Integer> randomIndexes;
    /**
     * Maps friend id to the millisecond time of its last invitation. It is restored from and
     * written back to the disk cache under "invitation_friend", and ids invited less than 60000 ms
     * ago are not invited again.
     */
    private ConcurrentHashMap<Long,Long> invitationTimes;
    /**
     * Holds the latest friends response, taken from the cache at start and replaced on a
     * successful load; row positions index into its getFriends() list.
     */
    private RoomStatusResult friendList;
    private InviteFriendsAdapter selectionHelper;
    private BaseRecyclerAdapter adapter;
    private Button readyButton;
    private String accessToken;
    private long roomId;
    private boolean hasOwner;
    private int type;
    private RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("选择");
        settingText.setText("随机召唤");
        setContentView(R.layout.activity_invitationfriends);
        selectedPositions = new HashMap<>();
        selectedFriendIds = new ArrayList<>();
        invitationTimes = new ConcurrentHashMap<>();
        allFriendIds = new ArrayList<>();
        randomIndexes = new ArrayList<>();
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        readyButton = (Button) findViewById(R.id.readybutton);
        recyclerView = (RecyclerView) findViewById(R.id.invitationfriends_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Both extras arrive as strings and are parsed here; a missing or non-numeric value throws
        // NumberFormatException, so the screen does not start.
        type = Integer.valueOf(getIntent().getStringExtra("type"));
        roomId = Long.valueOf(getIntent().getStringExtra("roomId"));
        hasOwner = getIntent().getBooleanExtra("hasOwner",false);
        selectionHelper = new InviteFriendsAdapter(this);
        adapter = new BaseRecyclerAdapter(selectionHelper);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Shows the cached list straight away so the screen is not empty while loadFriends runs;
        // the later response overwrites it.
        if (CacheUtils.getDiskCache().contains("friends_list")) {
            friendList = (RoomStatusResult) CacheUtils.getDiskCache().get("friends_list", null);
            selectionHelper.setData(friendList, selectedPositions);
            adapter.notifyDataSetChanged();
        }
        if (CacheUtils.getDiskCache().contains("invitation_friend")){
            // This is an unchecked cast; the entry is the map the ready button stores after each
            // invitation.
            invitationTimes.putAll((ConcurrentHashMap<Long, Long>)CacheUtils.getDiskCache().get("invitation_friend",null));
        }
        loadFriends(accessToken);
        settingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press starts a fresh pick and drops any earlier selection.
                selectedPositions.clear();
                selectedFriendIds.clear();
                randomIndexes.clear();
              if (friendList != null){
                  if (friendList.getFriends().size() == 0){
                      MessageUtils.showToast("您还没有好友哦，先去加几个好友吧",Toast.LENGTH_SHORT);
                  }else if (friendList.getFriends().size() > 0 && friendList.getFriends().size() < 7){
                      for (int i=0;i<friendList.getFriends().size();i++){
                          selectedPositions.put(i,true);
                      }
                  }else {
                      // pick six random friends
                      int number = -1;
                      // Draws random positions until the map holds six keys; a repeated draw only
                      // overwrites an existing key, so the loop ends with six different rows once
                      // there are at least seven friends.
                      for (int i=0;selectedPositions.size()<6;i++){
                         number = new Random().nextInt(friendList.getFriends().size());
                          if (i == 0){
                              selectedPositions.put(number,true);
                          }else {
                              for (int j =0;j<randomIndexes.size();j++){
                                  if (number == randomIndexes.get(j)){
                                      number = new Random().nextInt(friendList.getFriends().size());
                                  }
                              }
                              selectedPositions.put(number,true);
                          }

                      }

                  }
                  selectionHelper.setData(friendList,selectedPositions);
                  adapter.notifyDataSetChanged();
              }
            }
        });
        readyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> nicknames = new ArrayList<>();
                List<Long> recentInviteFriendIds = new ArrayList<>();
                selectedFriendIds.clear();
                Map<Integer, Boolean> map = new HashMap();
                // Copies the adapter's selection; only the keys are read below, so any position
                // present in the map counts as selected whatever its value.
                map.putAll(selectionHelper.getSelectedMap());

                Set<Integer> integers = map.keySet();
                // Turns each selected position into that friend's rid as a Long; positions outside
                // the friend list add nothing.
                for (int selectedRow : integers) {
                    for (int j = 0; j <friendList.getFriends().size(); j++){
                        if(selectedRow == j){
                            selectedFriendIds.add(Long.valueOf(friendList.getFriends().get(j).getRid()));
                        }
                    }
                }
                if (selectedFriendIds.size() == 0){
                    MessageUtils.showToast("你还没有选取好友哦",Toast.LENGTH_SHORT);
                    return;
                }else {
                    long currentTime = System.currentTimeMillis();//当前时间
                    // Each stored id that is also selected is checked against its last invitation.
                    // Under 60000 ms it moves to recentInviteFriendIds and leaves the selection,
                    // and over 60000 ms its timestamp is dropped. For example, an id invited 30000
                    // ms ago is held back, while one invited 90000 ms ago is cleared and invited
                    // again. ConcurrentHashMap permits removal while its keySet is iterated.
                    if (invitationTimes != null && !invitationTimes.isEmpty()) {
                        for (Long ID : invitationTimes.keySet()) {
                            for (int j = 0; j < selectedFriendIds.size(); j++) {
                                if (selectedFriendIds.get(j).longValue() == ID.longValue()) {
                                    if (currentTime - invitationTimes.get(ID) < 60000) {
                                        recentInviteFriendIds.add(selectedFriendIds.get(j));
                                        selectedFriendIds.remove(j);
                                    }
                                    //判断邀请时间是否超过了1分钟，超过了就移除不做判定
                                    if (currentTime - invitationTimes.get(ID) > 60000) {
                                        invitationTimes.remove(ID);
                                    }
                                }
                            }
                        }

                    }
                    // Finds nicknames by matching ids against allFriendIds, whose indexes match
                    // friendList because both come from one response. allFriendIds is filled only
                    // by a successful network load, so with cached data alone no names match and
                    // no toast appears.
                    if (recentInviteFriendIds != null && !recentInviteFriendIds.isEmpty()){
                        for (int i=0;i<recentInviteFriendIds.size();i++){
                            for (int j=0;j<allFriendIds.size();j++){
                                if (recentInviteFriendIds.get(i).toString().equals(allFriendIds.get(j).toString())){
                                    nicknames.add(friendList.getFriends().get(j).getNickname());
                                }
                            }
                        }
                        if (!nicknames.isEmpty()){
                            MessageUtils.showToast(TextUtils.join(",", nicknames) + " 一分钟内已邀请过，请稍后再试",Toast.LENGTH_SHORT);
                        }
                    }
                    // Stamps the ids still selected with the current time and stores the whole
                    // map, so the cooldown also holds the next time this screen opens.
                    for (int n=0; n < selectedFriendIds.size(); n++){
                        invitationTimes.put(selectedFriendIds.get(n),currentTime);
                    }
                    CacheUtils.getDiskCache().put("invitation_friend",invitationTimes);
                    // Skips the request when every selected friend was held back; the callback
                    // shows a toast only for code 0, and a failure shows nothing.
                    if (!selectedFriendIds.isEmpty())
                    InviteFriendsApi.inviteFriends(roomId, joinIds(selectedFriendIds), accessToken, type,hasOwner, new UserInfoCallback() {
                        @Override
                        public void onFailure(int sucFlag, Object o) {

                        }

                        @Override
                        public void onSuccess(Object o) {
                            if (((InvitationResult) o).getCode() == 0){
                                MessageUtils.showToast("邀请成功",Toast.LENGTH_SHORT);
                            }
                        }
                    });

                }

                // The screen closes on every path but an empty selection, and the success toast
                // arrives from the callback afterwards.
                FriendsInvitationActivity.this.finish();
            }
        });
    }

    /**
     * Builds a comma-separated string; for example, [12, 7, 30] gives "12,7,30". An empty list
     * gives an empty string and null gives null, and the flag puts the comma before every id but
     * the first.
     */
    public String joinIds(List<Long> ids) {
        if (ids == null)
            return null;
        StringBuilder sb = new StringBuilder();
        boolean replace = false;
        for (long id : ids) {
            if (replace)
                sb.append(",");
            else
                replace = true;
            sb.append(id);
        }
        return sb.toString();
    }
    private void loadFriends(String accessToken) {
        // Loads the list asynchronously and casts both outcomes to RoomStatusResult.
        GameApi.getMyRelationships(accessToken).enqueue(new ResponseCallback() {
            @Override
            public void onFailure(BaseResponse response) {
                onFriendsLoadFailed((RoomStatusResult) response);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                onFriendsLoaded((RoomStatusResult) response);
            }

            public void onFriendsLoaded(RoomStatusResult response) {
                // Only code 0 replaces friendList, refreshes the cache and adapter, and appends
                // each friend's rid to allFriendIds in list order.
                if (response.getCode() == 0) {
                    friendList = response;
                    CacheUtils.getDiskCache().put("friends_list", response);
                    selectionHelper.setData(response,selectedPositions);
                    adapter.notifyDataSetChanged();
                    for (int i = 0;i<friendList.getFriends().size();i++){
                        allFriendIds.add(Long.valueOf(friendList.getFriends().get(i).getRid()));
                    }
                }
            }

            public void onFriendsLoadFailed(RoomStatusResult response) {
                AppUtils.handleErrorCode(FriendsInvitationActivity.this, response.getCode(), response.getMessage());
            }
        });
    }
    @Override
    public void onItemClick(BaseRecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        // Any row tap highlights the ready button; nothing here resets the colour.
        readyButton.setTextColor(Color.parseColor("#FF9000"));
    }


}
