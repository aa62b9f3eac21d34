/*
 * Binds nearby users into RecyclerView grid cells showing avatar, sex, nickname, VIP and level
 * icons, location and an add button. The list comes from setItems, and onBindViewHolder fills a
 * NearbyViewHolder from it on each bind. Tapping add checks the network, fetches the user's
 * profile through GameApi and, on result code 0, builds a SendFlowersDialog; confirming that
 * dialog marks the row as added and calls GameRoomNavigator.addFriend. Tapping the avatar opens
 * UserZoneActivity for that user.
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
import com.caltarix.lib.model.NearPeopleResult.NearPeopleData.NearPeopleUser;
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

public class NearbyPeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<NearPeopleUser> items;
    private Context context;

    /**
     * Shared by all rows and overwritten on every bind, so it holds only the friend worth text of
     * the row bound last.
     */
    private String countText;

    public NearbyPeopleAdapter(Context mContext) {
        this.context = mContext;
        inflater = LayoutInflater.from(mContext);
    }



    /**
     * 创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    /**
     * Inflates the grid cell against the parent so it gets that parent's layout params, without
     * attaching it, since RecyclerView attaches rows itself.
     */
    public NearbyViewHolder createHolder(ViewGroup viewGroup, int i) {

        View rootView = inflater.inflate(R.layout.recycler_near_people_adapter_grid_item, viewGroup, false);

        return new NearbyViewHolder(rootView);
    }

    /**
     * 绑定ViewHolder
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        final NearbyViewHolder nearbyViewHolder = (NearbyViewHolder) viewHolder;
        final NearPeopleUser user = items.get(i);

        // Both buttons are reset on every bind because a recycled holder may still show "added"
        // for a user it showed before.
        nearbyViewHolder.addButton.setVisibility(View.VISIBLE);
        nearbyViewHolder.addedButton.setVisibility(View.GONE);

        ImageLoader.loadImageWithTransform(nearbyViewHolder.avatar, items.get(i).getAvatar(), 5);

        //设置点击头像直接访问个人空间
        nearbyViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, UserZoneActivity.class);
                // The user is captured at bind time and the listener is replaced on each bind, so
                // a tap opens the user this holder was last bound to.
                intent.putExtra("class_id",String.valueOf(user.getId()));
                context.startActivity(intent);
            }
        });

        // Only sex 1 gets the man icon; every other value gets the woman icon.
        if(user.getSex() == 1){
            nearbyViewHolder.sexIcon.setImageResource(R.mipmap.man);
        }else{
            nearbyViewHolder.sexIcon.setImageResource(R.mipmap.woman);
        }
        nearbyViewHolder.nickname.setText(user.getNickname());

        // A vip of 0 hides the icon; any other value, negative included, shows the drawable named
        // "vip" plus VipLevel.calculateLevel of that value, looked up by name at runtime.
        if(user.getVip() == 0){
            nearbyViewHolder.vipIcon.setVisibility(View.GONE);
        }else{
            nearbyViewHolder.vipIcon.setVisibility(View.VISIBLE);
            Resources res =context.getResources();
            Bitmap bmp = BitmapFactory.decodeResource(res,res.getIdentifier("vip"+ VipLevel.calculateLevel(Integer.valueOf((int) user.getVip())),"drawable", context.getPackageName()));
            nearbyViewHolder.vipIcon.setImageBitmap(bmp);
        }

        Resources res =context.getResources();
        // The level drawable is resolved by name after truncating the point value to int, e.g. a
        // toLevel result of 3 loads "level_3".
        Bitmap bmp = BitmapFactory.decodeResource(res,res.getIdentifier("level_" + LevelUtils.toLevel((int) user.getPoint()),"drawable", context.getPackageName()));
        nearbyViewHolder.levelIcon.setImageBitmap(bmp);

        // A friend worth of 0 becomes "1"; any other value becomes its decimal text.
        if(String.valueOf(user.getFriendWorth())==null || user.getFriendWorth()==0 || String.valueOf(user.getFriendWorth()).equals("")){
            countText ="1";
        }else{
            countText =String.valueOf(user.getFriendWorth());
        }

        //点击添加
        nearbyViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection a toast is shown and no request is sent.
                if(!NetWorkUtils.isNetworkConnected(context))
                {
                    Toast.makeText(context, R.string.toast_utils, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The token and user id are read at tap time and captured as finals for the
                    // callbacks below.
                    final String accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
                    final String userId = String.valueOf(user.getId());
                    final String nickname = user.getNickname();
                    GameApi.getUserInfo(userId).enqueue(new ResponseCallback(){

                        // Filled by handleSuccess before the dialog is built; as with friend
                        // worth, a vip of 0 becomes "1" and any other value its decimal text.
                        private String vip;

                        @Override
                        public void onFailure(BaseResponse response) {
                            // Both callbacks cast the response to UserInfoResult, so the request
                            // must deliver that type.
                            handleFailure((UserInfoResult) response);
                        }

                        @Override
                        public void onSuccess(BaseResponse response) {
                            handleSuccess((UserInfoResult) response);
                        }

                        public void handleSuccess(UserInfoResult response){
                            // Only code 0 opens the flow; other codes and failures are reported.
                            if(response.getCode() == 0){

                                if(String.valueOf(response.getData().getVip()) == null || response.getData().getVip()==0 || String.valueOf(response.getData().getVip()).equals("") ){
                                    vip ="1";
                                }else{
                                    vip =String.valueOf(response.getData().getVip());
                                }

                                // The dialog receives the vip text and nickname; the friend
                                // request itself is sent only from onSend, after the user
                                // confirms.
                                final SendFlowersDialog dialog = new SendFlowersDialog(context,vip,nickname);
                                dialog.setSendListener(new SendFlowersDialog.SendListener() {

                                    @Override
                                    public void onSend(View view) {
                                        // The row switches to "added" only after the dialog
                                        // confirms, and only while the holder still shows this
                                        // user; the next bind of this holder resets it.
                                        if (nearbyViewHolder.getAdapterPosition() == i) {
                                            nearbyViewHolder.addButton.setVisibility(View.GONE);
                                            nearbyViewHolder.addedButton.setVisibility(View.VISIBLE);
                                        }

                                        dialog.dismiss();
                                        // The request uses the captured userId and is sent whether
                                        // or not the row's buttons were switched.
                                        GameRoomNavigator.addFriend(context,accessToken,userId);
                                    }
                                });
                            }
                        }

                        public void handleFailure(UserInfoResult response){
                            // The error code and message are passed to AppUtils.handleErrorCode
                            // for handling.
                            AppUtils.handleErrorCode(context, response.getCode(), response.getMessage());
                        }
                    });
                }
            }
        });

        // The first location line shows the province, or nothing when it is null or empty.
        if(user.getProvince() ==null ){
            nearbyViewHolder.locationText.setText("");
        }else{
            if(user.getProvince().equals("")){
                nearbyViewHolder.locationText.setText("");
            }else{
                nearbyViewHolder.locationText.setText(user.getProvince());
            }
        }

        // The icon is hidden first and shown again only when a province exists, so a recycled row
        // does not keep it from an earlier user.
        nearbyViewHolder.locationIcon.setVisibility(View.GONE);
        if(user.getProvince() ==null ){
            nearbyViewHolder.locationTextTwo.setText("");
        }else{
            if(user.getProvince().equals("")){
                nearbyViewHolder.locationTextTwo.setText("");
            }else{
                // The second line is a middle dot followed by the city only when both province and
                // city are non-empty, e.g. province Guangdong and city Shenzhen give "·Shenzhen";
                // with a null or empty city it stays empty while the icon still shows.
                String locationTextTwo="";
                if( user.getProvince() !=null &&
                        !user.getProvince().equals("") &&
                        user.getCity() !=null &&
                        !user.getCity().equals("")  ){
                    locationTextTwo="\u00b7";
                }
                nearbyViewHolder.locationIcon.setVisibility(View.VISIBLE);
                if(user.getCity() != null){
                    locationTextTwo += user.getCity();
                }
                nearbyViewHolder.locationTextTwo.setText(locationTextTwo);
            }
        }

    }

    /**
     * Replaces the list reference without notifying RecyclerView, so the caller must trigger a
     * refresh such as notifyDataSetChanged.
     */
    public void setItems(List<NearPeopleUser> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * Looks up each child of the grid cell once, so a bind only sets values.
     */
    public class NearbyViewHolder extends RecyclerView.ViewHolder {

        //性别图标
        private final ImageView sexIcon;

        //昵称
        private final TextView nickname;

        //VIP图标
        private final ImageView vipIcon;
        //等级图标
        private final ImageView levelIcon;

        /*头像  */
        private final ImageView avatar;


        /**
         * After each bind addButton shows and addedButton is hidden; a confirmed send while the
         * holder still shows the same position swaps them.
         */
        private final TextView addButton;
        private final TextView addedButton;

        private final TextView locationText;
        private final TextView locationTextTwo;
        private final ImageView locationIcon;


        public NearbyViewHolder(View itemView) {
            super(itemView);

            sexIcon = (ImageView) itemView.findViewById(R.id.recycler_item_commend_nearby_sex);
            nickname = (TextView) itemView.findViewById(R.id.recycler_item_commend_nearby_nickname);
            vipIcon = (ImageView) itemView.findViewById(R.id.recycler_item_commend_nearby_vip);
            levelIcon = (ImageView) itemView.findViewById(R.id.recycler_item_commend_nearby_point);
            avatar = (ImageView) itemView.findViewById(R.id.recycler_item_commend_nearby_imageview);
            addButton = (TextView) itemView.findViewById(R.id.recycler_item_commend_nearby_item_add);
            addedButton = (TextView) itemView.findViewById(R.id.recycler_item_commend_nearby_item_add_yes);
            locationText = (TextView) itemView.findViewById(R.id.recycler_item_commend_nearby_wei_zhi);
            locationTextTwo = (TextView) itemView.findViewById(R.id.recycler_item_commend_nearby_wei_zhi_two);
            locationIcon = (ImageView) itemView.findViewById(R.id.recycler_item_commend_nearby_wei_zhi_image);
        }

    }


}
