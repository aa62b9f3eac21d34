/*
 * Lists room members with an avatar, a nickname, a level badge and a checkbox, and records the
 * checked rows in a caller-supplied map keyed by adapter position. The map is shared by reference:
 * setData stores it, onBindViewHolder reads it to restore each box, the checkbox listener adds or
 * removes entries, and getSelectedMap returns the same object. At most 6 positions can be
 * selected, and checking another shows a toast and unchecks the box. setData must be given a
 * non-null map before any row binds, and it does not notify the adapter.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.lib.model.RoomStatusResult;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.LevelUtils;
import com.caltarix.lib.utils.MessageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class InviteFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private RoomStatusResult data;
    /**
     * Keys are row positions and a present key means selected; this adapter only ever puts true as
     * the value.
     */
    private HashMap<Integer,Boolean> selectedMap;

    public InviteFriendsAdapter(Context context) {
        this.context = context;
    }

    public void setData(RoomStatusResult data,HashMap<Integer,Boolean> selectedMap) {
        this.selectedMap = selectedMap;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.recycler_invitation_friends,parent,false);
        return new InviteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {

        final InviteViewHolder inviteHolder = (InviteViewHolder) holder;
        if(data != null) {
            // The row is read straight from data.getList() by position, and getItemCount reads the
            // same list, so the two stay in step.
            RoomStatusResult.RoomStatusData item = data.getList().get(position);
            ImageLoader.loadAvatar(inviteHolder.headImage, item.getAvatar());
            inviteHolder.userName.setText(item.getNickname());

            Resources resources = context.getResources();
            // Finds the badge drawable by name: a level of 3 from LevelUtils.toLevel looks up a
            // drawable named level_3 in this app's package. getIdentifier returns 0 when no such
            // drawable exists.
            int levelId = resources.getIdentifier("level_" + LevelUtils.toLevel(item.getPoint()),"drawable", context.getPackageName());
            Bitmap levelBitmap = BitmapFactory.decodeResource(resources, levelId);
            inviteHolder.userLevel.setImageBitmap(levelBitmap);
        }

        // The listener is replaced before the setChecked calls below, so an earlier binding's
        // listener cannot fire for this position. Restoring the saved state passes through it
        // harmlessly: an already selected key returns early, and an absent key has nothing to
        // remove.
        inviteHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //之前的状态是选中的
                if(!isChecked){
                   // The loop compares the boxed key with the int position by unboxing, so the
                   // values are compared numerically.
                   if(selectedMap.containsKey(position)){
                       //得到之前选中的所有的key值
                       Set<Integer> keys = selectedMap.keySet();
                       for(Integer integer : keys){
                           if(integer == position){
                               selectedMap.remove(integer);
                               // Returning right after the removal means the key-set iterator is
                               // never advanced after the map has changed.
                               return;
                           }
                       }
                    }
                }else{
                    // A new position is added only while fewer than 6 are selected. At 6, a toast
                    // is shown and the box is unchecked instead.
                    if(selectedMap.size() != 6) {
                        // If the position is already selected there is nothing to do, for example
                        // when the bind below re-checks a saved row.
                        Set<Integer> keys = selectedMap.keySet();
                        for (Integer integer : keys) {
                            if (integer == position) {
                                return;
                            }

                        }
                        // The box is already checked at this point, so this call changes nothing
                        // and does not fire the listener again.
                        inviteHolder.checkBox.setChecked(isChecked);
                        selectedMap.put(position, true);
                    }else if(!selectedMap.containsKey(position)){
                        // This branch is reached only when 6 positions are already selected and
                        // this one is not among them. Unchecking the box re-enters the listener
                        // with isChecked false, which finds no entry to remove.
                        MessageUtils.showToast("只能邀请6位好友",Toast.LENGTH_LONG);
                        inviteHolder.checkBox.setChecked(false);
                    }
                }
            }
        });
        // Holders are reused across positions, so every bind sets the box from the map.
        if(selectedMap.get(position) != null){
            inviteHolder.checkBox.setChecked(true);
        }else{
            inviteHolder.checkBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        // A null result gives no rows.
        return data == null ? 0 : data.getList().size();
    }

    public class InviteViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public LinearLayout userItem;
        public ImageView headImage;
        public TextView userName;
        public ImageView userLevel;

        public InviteViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox)itemView.findViewById(R.id.recycler_inviation_chackbox);
            userItem = (LinearLayout)itemView.findViewById(R.id.user_item);
            headImage = (ImageView)itemView.findViewById(R.id.head_image);
            userName = (TextView)itemView.findViewById(R.id.user_name);
            userLevel = (ImageView)itemView.findViewById(R.id.user_level);

        }

    }

    public Map<Integer,Boolean> getSelectedMap(){
        return selectedMap;
    }
}
