/*
 * Lists phone contacts in one list, sorted into registered users and unregistered contacts by
 * whether a contact's avatar is an empty string. Unregistered rows offer an SMS invite through the
 * system messaging app. Registered rows offer an add button that fetches the user's info, shows a
 * SendFlowersDialog priced from it, and on confirm marks the row pending and sends the friend
 * request. Section headers live inside rows, with counts taken from the first contact's isReg and
 * noReg fields, so the list must start with exactly isReg registered contacts followed by the
 * unregistered ones.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.AddPhoneFriendsAllInfo;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.widget.dialog.SendFlowersDialog;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.widget.touch.GameRoomNavigator;

import java.util.List;

public class PhoneFriendsAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Null until setContacts is called; getItemCount treats null as zero rows.
     */
    private List<AddPhoneFriendsAllInfo> contacts;

    public PhoneFriendsAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactHolder(parent, viewType);
    }

    public PhoneFriendViewHolder createContactHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_add_phones_adapter, parent, false);
        PhoneFriendViewHolder holder = new PhoneFriendViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindContact((PhoneFriendViewHolder) holder, position);
    }

    /**
     * Only swaps the reference; no notify call is made here.
     */
    public void setContacts(List<AddPhoneFriendsAllInfo> contacts) {
        this.contacts = contacts;
    }

    /**
     * Every bind hides both section headers and picks which row layout shows, so a recycled holder
     * never keeps a header or layout from its earlier row. The position checks at the end then
     * turn at most one header back on.
     */
    public void bindContact(final PhoneFriendViewHolder holder, final int position) {
        holder.nameView.setText(this.contacts.get(position).getName());
        // The registered layout's text view is filled with the contact name, the same value as
        // nameView.
        holder.isRegsPhoneView.setText(this.contacts.get(position).getName());
        holder.phoneView.setText(this.contacts.get(position).getPhone());

        // getAvatar must be non-null here; an empty string marks a contact with no account.
        if (this.contacts.get(position).getAvatar().equals("")) {
            holder.isRegsTitleLayout.setVisibility(View.GONE);
            holder.noRegsTitleLayout.setVisibility(View.GONE);
            holder.noRegsLayout.setVisibility(View.VISIBLE);
            holder.isRegsLayout.setVisibility(View.GONE);

            holder.smsWelcomeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //通过android短信接口  发送短信
                    Intent sendIntent = new Intent();
                    // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to this
                    // contact, and the sms_body extra prefills the invite text.
                    sendIntent.setAction(Intent.ACTION_SENDTO);
                    // Reads the contact by the bound position at click time.
                    sendIntent.setData(Uri.parse("smsto:" + contacts.get(position).getPhone()));
                    sendIntent.putExtra("sms_body", "最近发现一款有毒的游戏社交App！你画我猜、谁是卧底根本停不下来！和有趣的人一起边玩边撩！快来找我吧！点击下载: http://download.example/app");
                    context.startActivity(sendIntent);
                }
            });
        } else {
            holder.isRegsTitleLayout.setVisibility(View.GONE);
            holder.noRegsTitleLayout.setVisibility(View.GONE);
            holder.noRegsLayout.setVisibility(View.GONE);
            holder.isRegsLayout.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithTransform(holder.avatarView, contacts.get(position).getAvatar(), 5);
            // Resets the add button state on each bind, since a recycled holder may still show the
            // pending label from another contact.
            holder.isRegsPhoneAddVerifyView.setVisibility(View.GONE);
            holder.isRegsPhoneAddView.setVisibility(View.VISIBLE);

            //已经注册的用户点击添加
            holder.isRegsPhoneAddView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read from preferences at click time; a missing key gives null, which is
                    // passed to addFriend as is.
                    final String accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
                    final String uid = String.valueOf(contacts.get(position).getUid());
                    final String nickName = contacts.get(position).getNickName();

                    // The user-info response supplies the flower price; only a code of 0 leads to
                    // the dialog and the friend request.
                    GameApi.getUserInfo(uid).enqueue(new ResponseCallback() {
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
                            if (response.getCode() == 0) {
                                // A friendWorth of 0 becomes a price of "1"; any other value is
                                // used as it is.
                                if (String.valueOf(response.getData().getFriendWorth()) == null || response.getData().getFriendWorth() == 0 || String.valueOf(response.getData().getFriendWorth()).equals("")) {
                                    flowerCount = String.valueOf(1);
                                } else {
                                    flowerCount = String.valueOf(response.getData().getFriendWorth());
                                }
                                final SendFlowersDialog flowerDialog = new SendFlowersDialog(context, flowerCount, nickName);
                                flowerDialog.setSendListener(new SendFlowersDialog.SendListener() {
                                    @Override
                                    public void onSend(View view) {
                                        // Swaps the add button for the pending-verification label
                                        // on this holder before the request is sent, while the
                                        // holder still shows this contact.
                                        if (holder.getAdapterPosition() == position) {
                                            holder.isRegsPhoneAddVerifyView.setVisibility(View.VISIBLE);
                                            holder.isRegsPhoneAddView.setVisibility(View.GONE);
                                        }
                                        // Dismissed before the request goes out, so the dialog
                                        // cannot fire onSend a second time.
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
            });
        }

        // Example: with isReg 3 and noReg 2, row 0 shows "3位好友待添加" above the first registered
        // contact, and row 3 shows "2位好友可邀请" above the first unregistered one. With isReg 0, row 0
        // matches both checks and the second one wins, so only the invite header shows.
        if (position == 0) {
            holder.isRegsTitleLayout.setVisibility(View.VISIBLE);
            holder.noRegsTitleLayout.setVisibility(View.GONE);
            holder.isRegsTitleNumsView.setText(contacts.get(0).getIsReg() + "位好友待添加");
        }
        if(position==(contacts.get(0).getIsReg())){
            holder.isRegsTitleLayout.setVisibility(View.GONE);
            holder.noRegsTitleLayout.setVisibility(View.VISIBLE);
            holder.noRegsTitleNumsView.setText(contacts.get(0).getNoReg() + "位好友可邀请");
        }
    }

    /**
     * Holds both row layouts and both section headers, since each row can show either kind of
     * contact and either header.
     */
    public class PhoneFriendViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView phoneView;
        private final ImageView avatarView;
        private final LinearLayout noRegsLayout;
        private final LinearLayout isRegsLayout;
        private final TextView isRegsPhoneView;
        private final TextView smsWelcomeView;
        private final LinearLayout isRegsTitleLayout;
        private final LinearLayout noRegsTitleLayout;
        private final TextView isRegsTitleNumsView;
        private final TextView noRegsTitleNumsView;
        private final TextView isRegsPhoneAddView;
        private final TextView isRegsPhoneAddVerifyView;

        public PhoneFriendViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.act_add_phone_friends_no_regs_name);
            this.phoneView = (TextView) itemView.findViewById(R.id.act_add_phone_friends_no_regs_phone);
            this.avatarView = (ImageView) itemView.findViewById(R.id.act_add_phone_friends_is_regs_imageview);
            this.noRegsLayout = (LinearLayout) itemView.findViewById(R.id.act_add_phone_friends_no_regs_relative);
            this.isRegsLayout = (LinearLayout) itemView.findViewById(R.id.act_add_phone_friends_is_regs_relative);
            this.isRegsPhoneView = (TextView) itemView.findViewById(R.id.act_add_phone_friends_is_regs_phone);
            this.smsWelcomeView = (TextView) itemView.findViewById(R.id.act_add_friend_sms_welcome);
            this.isRegsTitleLayout = (LinearLayout) itemView.findViewById(R.id.act_add_phone_friends_is_regs_title);
            this.noRegsTitleLayout = (LinearLayout) itemView.findViewById(R.id.act_add_phone_friends_no_regs_title);
            this.isRegsTitleNumsView = (TextView) itemView.findViewById(R.id.act_add_phone_friends_is_regs_title_nums);
            this.noRegsTitleNumsView = (TextView) itemView.findViewById(R.id.act_add_phone_friends_no_regs_title_nums);
            this.isRegsPhoneAddView = (TextView) itemView.findViewById(R.id.act_add_phone_friends_is_regs_phone_add);
            this.isRegsPhoneAddVerifyView = (TextView) itemView.findViewById(R.id.act_add_phone_friends_is_regs_phone_add_yanzheng);
        }
    }

    @Override
    public int getItemCount() {
        return this.contacts == null ? 0 : this.contacts.size();
    }
}
