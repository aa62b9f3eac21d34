/*
 * Shows recommended friends, one row per FriendItem, with avatar, name, label, sex icon, and level
 * and VIP badges looked up from drawable resources by name. Tapping the avatar opens that user's
 * zone. Tapping add checks the network, fetches the user's info, and shows a SendFlowersDialog
 * priced from the response. Confirming the dialog switches the row to its sent state, if the
 * holder still shows the same friend, and then sends the friend request through GameRoomNavigator.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.activity.UserZoneActivity;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.RecommendFriendsResult;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.LevelUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.VipLevel;
import com.caltarix.lib.widget.dialog.SendFlowersDialog;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.widget.touch.GameRoomNavigator;
import com.hyphenate.easeui.utils.NetWorkUtils;

import java.util.List;

public class FriendSuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Null until setItems is called; getItemCount treats null as zero rows.
     */
    private List<RecommendFriendsResult.RecommendFriendsData.FriendItem> items;


    public FriendSuggestAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFriendHolder(parent, viewType);
    }

    public FriendSuggestViewHolder createFriendHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_add_friends_give_adapter_item, parent, false);
        FriendSuggestViewHolder viewHolder = new FriendSuggestViewHolder(view);
        return viewHolder;
    }

    /**
     * Both add-state views are reset on every bind, because a recycled holder may still show the
     * sent state from another friend.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        FriendSuggestViewHolder viewHolder = (FriendSuggestViewHolder) holder;
        // Captured by the listeners created below; each rebind installs new listeners for the
        // newly bound friend.
        RecommendFriendsResult.RecommendFriendsData.FriendItem friend = this.items.get(position);
        viewHolder.sendAddView.setVisibility(View.VISIBLE);
        viewHolder.sendYesView.setVisibility(View.GONE);

        viewHolder.nameView.setText(friend.getNickname());

        //设置用户头像
        ImageLoader.loadImageWithTransform(viewHolder.avatarView, items.get(position).getAvatar(), 5);
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserZoneActivity.class);
                // The uid is passed as a string extra under class_id.
                intent.putExtra("class_id", String.valueOf(friend.getUid()));
                context.startActivity(intent);
            }
        });
        viewHolder.personLabelView.setText(friend.getPersonLabel());
        // Any sex value other than 1 shows the woman icon.
        if (friend.getSex() == 1) {
            viewHolder.sexView.setImageResource(R.mipmap.man);
        } else {
            viewHolder.sexView.setImageResource(R.mipmap.woman);
        }

        Resources pointRes = context.getResources();
        // Resolves a drawable named level_N by name at runtime, with N taken from
        // LevelUtils.toLevel of the friend's points.
        Bitmap pointImage = BitmapFactory.decodeResource(pointRes, pointRes.getIdentifier("level_" + LevelUtils.toLevel(friend.getPoint()), "drawable", context.getPackageName()));
        viewHolder.pointView.setImageBitmap(pointImage);

        // A vip of 0 hides the badge. Any other value resolves a drawable named vipN in the same
        // way, with N from VipLevel.calculateLevel.
        if (friend.getVip() == 0) {
            viewHolder.vipView.setVisibility(View.GONE);
        } else {
            viewHolder.vipView.setVisibility(View.VISIBLE);
            Bitmap vipImage = BitmapFactory.decodeResource(context.getResources(), pointRes.getIdentifier("vip" + VipLevel.calculateLevel(Integer.valueOf((int) friend.getVip())), "drawable", context.getPackageName()));
            viewHolder.vipView.setImageBitmap(vipImage);
        }

        /* 赠送花朵，好友添加 */
        //好友添加
        viewHolder.sendAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //先判断网络是否完好
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    Toast.makeText(context, R.string.toast_utils, Toast.LENGTH_SHORT).show();
                } else {
                    //添加好友
                    final String accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
                    final String uid = String.valueOf(friend.getUid());
                    final String nickName = friend.getNickname();

                    // Two steps: this request supplies the flower price, and only its success path
                    // opens the dialog that sends the friend request.
                    GameApi.getUserInfo(uid).enqueue(new ResponseCallback() {
                        // Filled by handleSuccess just before the dialog is built.
                        String flowerCount;
                        @Override
                        public void onFailure(BaseResponse response) {
                            handleFailure((UserInfoResult) response);
                        }

                        @Override
                        public void onSuccess(BaseResponse response) {
                            handleSuccess((UserInfoResult) response);
                        }

                        public void handleSuccess(UserInfoResult response) {
                            // A non-zero code ends here with no dialog and no message; only
                            // onFailure routes errors to AppUtils.handleErrorCode.
                            if (response.getCode() == 0) {
                                // A friendWorth of 0 becomes a price of "1"; any other value is
                                // shown as it is, for example 5 gives "5".
                                if (String.valueOf(response.getData().getFriendWorth()) == null || response.getData().getFriendWorth() == 0 || String.valueOf(response.getData().getFriendWorth()).equals("")) {
                                    flowerCount = String.valueOf(1);
                                } else {
                                    flowerCount = String.valueOf(response.getData().getFriendWorth());
                                }
                                final SendFlowersDialog flowerDialog = new SendFlowersDialog(context, flowerCount, nickName);
                                flowerDialog.setSendListener(new SendFlowersDialog.SendListener() {
                                    @Override
                                    public void onSend(View view) {
                                        // The button switches to "sent" before the request goes
                                        // out, but only while viewHolder still shows this friend;
                                        // a holder rebound to another row is left untouched.
                                        int current = viewHolder.getAdapterPosition();
                                        if (current != RecyclerView.NO_POSITION && current < items.size() && items.get(current) == friend) {
                                            viewHolder.sendAddView.setVisibility(View.GONE);
                                            viewHolder.sendYesView.setVisibility(View.VISIBLE);
                                        }
                                        // The dialog closes before the request is sent, so a
                                        // second tap cannot reach onSend again through it.
                                        flowerDialog.dismiss();
                                        //好友添加接口
                                        GameRoomNavigator.addFriend(context, accessToken, uid);
                                    }
                                });
                            }
                        }

                        public void handleFailure(UserInfoResult response) {
                            AppUtils.handleErrorCode(context, response.getCode(), response.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Only replaces the reference; nothing here notifies the RecyclerView.
     */
    public void setItems(List<RecommendFriendsResult.RecommendFriendsData.FriendItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Holds the row's views, looked up once per inflated item so binds do not repeat findViewById.
     */
    public class FriendSuggestViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final ImageView avatarView;
        private final TextView personLabelView;
        private final ImageView sexView;
        private final ImageView pointView;
        private final ImageView vipView;
        private final TextView sendYesView;
        private final TextView sendAddView;


        public FriendSuggestViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.recycler_item_commend_friends_name);
            this.avatarView = (ImageView) itemView.findViewById(R.id.recycler_item_commend_friends_imageview);
            this.sexView = (ImageView) itemView.findViewById(R.id.recycler_item_commend_friends_sex);
            this.pointView = (ImageView) itemView.findViewById(R.id.recycler_item_commend_friends_point);
            this.vipView = (ImageView) itemView.findViewById(R.id.recycler_item_commend_friends_vip);
            this.sendYesView = (TextView) itemView.findViewById(R.id.recycler_item_commend_friends_send_yes);
            this.sendAddView = (TextView) itemView.findViewById(R.id.recycler_item_commend_friends_send_add);
            this.personLabelView = (TextView) itemView.findViewById(R.id.recycler_item_commend_friends_person_label);
        }
    }
}
