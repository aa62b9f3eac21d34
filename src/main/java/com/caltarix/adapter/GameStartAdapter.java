/*
 * Binds a list of game players to RecyclerView rows, one row per player, and picks each row's look
 * by an integer mode given to the constructor. Each constructor fills a different subset of the
 * shared fields (current user, game id, connection, selected ids, target user), and bindPlayer
 * reads only those its mode needs, so the constructor has to match the mode. Rows show avatar and
 * nickname and open UserZoneActivity on an avatar tap. By mode they also show spoken text, a
 * typing animation, a send button that posts a game event, a one-row grid of member images, or a
 * dice animation.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.activity.UserZoneActivity;
import com.caltarix.anim.ImageAnimator;
import com.caltarix.lib.api.MessageBuilder;
import com.caltarix.lib.config.ChannelConstants;
import com.caltarix.lib.event.GameEventSender;
import com.caltarix.lib.connection.ChatConnection;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.widget.animation.DiceAnimator;
import com.caltarix.lib.widget.animation.SelfDiceAnimation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class GameStartAdapter extends RecyclerView.Adapter{
    /**
     * The caller's list itself is stored, not a copy, so changes the caller makes appear on the
     * next bind, and positions index straight into it.
     */
    private List<com.caltarix.lib.model.GameInfo> players;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Rows with this uid get no send button in modes 132 and 137; constructors that do not take it
     * leave it 0.
     */
    private long currentUserId;
    /**
     * Selects the branch of the switch in bindPlayer. The constructor taking only context, players
     * and isSelf leaves it 0, which matches no case, so those rows show just avatar and name.
     */
    private int mode;
    /**
     * Connection and game id are set only by the two constructors that take them, and only the
     * send buttons of modes 132 and 137 read them.
     */
    private ChatConnection gameRoom;
    private long gameId;
    /**
     * Modes 137, 139, 140 and 141 loop over this array, so an adapter in those modes must come
     * from a constructor that sets it.
     */
    private long [] selectedUserIds;
    /**
     * Splits modes 132 and 137 into two layouts; when true, mode 132 shows the member list and
     * neither mode shows a send button.
     */
    private boolean isSelf;
    /**
     * Set by one constructor only and 0 otherwise; in mode 140 the row whose uid equals it plays
     * SelfDiceAnimation instead of DiceAnimator.
     */
    private long targetUserId;

    /**
     * Sets no user ids, connection or selected list, so it suits modes such as 131, 134 and 136
     * that read none of them.
     */
    public GameStartAdapter(Context context, List<com.caltarix.lib.model.GameInfo> players, int mode, boolean isSelf) {
        this.inflater = LayoutInflater.from(context);
        this.mode = mode;
        this.context = context;
        this.players = players;
        this.isSelf = isSelf;
        Log.e("===AF1===", "666=====" + players.size());
    }

    /**
     * The only constructor that sets targetUserId, which mode 140 compares each selected row
     * against when choosing the dice animation.
     */
    public GameStartAdapter(Context context, List<com.caltarix.lib.model.GameInfo> players, long[] selectedUserIds, int mode, boolean isSelf, long targetUserId) {

        this.inflater = LayoutInflater.from(context);
        this.mode = mode;
        this.context = context;
        this.players = players;
        this.targetUserId = targetUserId;
        this.selectedUserIds = selectedUserIds;
        this.isSelf = isSelf;
        Log.e("===AF1===", "333=====" + players.size());
    }

    /**
     * Supplies selectedUserIds without a current or target user, so currentUserId and targetUserId
     * stay 0.
     */
    public GameStartAdapter(Context context, List<com.caltarix.lib.model.GameInfo> players, long[] selectedUserIds, int mode, boolean isSelf) {
        this.inflater = LayoutInflater.from(context);
        this.mode = mode;
        this.context = context;
        this.players = players;
        this.selectedUserIds = selectedUserIds;
        this.isSelf = isSelf;
        Log.e("===AF1===", "4444=====" + players.size());
    }

    /**
     * Sets the current user but no connection, game id or selected list.
     */
    public GameStartAdapter(Context context, List<com.caltarix.lib.model.GameInfo> players, long currentUserId, int mode,boolean isSelf) {
        this.inflater = LayoutInflater.from(context);
        this.currentUserId = currentUserId;
        this.mode = mode;
        this.context = context;
        this.players = players;
        this.isSelf = isSelf;
        Log.e("===AF1===", "5555=====" + players.size());
    }

    /**
     * Supplies the connection and game id that the mode 132 send button puts in its event.
     */
    public GameStartAdapter(Context context, List<com.caltarix.lib.model.GameInfo> players, long currentUserId, int mode, long gameId, ChatConnection conn, boolean isSelf) {
        this.inflater = LayoutInflater.from(context);
        this.currentUserId = currentUserId;
        this.mode = mode;
        this.context = context;
        this.players = players;
        this.gameRoom = conn;
        this.gameId = gameId;
        this.isSelf = isSelf;
        Log.e("===AF1===", "111=====" + players.size());
    }

    /**
     * Adds selectedUserIds to the connection set, which gives mode 137 both its visibility check
     * and its send target.
     */
    public GameStartAdapter(Context context, List<com.caltarix.lib.model.GameInfo> players, long currentUserId, int mode, long gameId, ChatConnection conn,long[] selectedUserIds, boolean isSelf ) {
        this.inflater = LayoutInflater.from(context);
        this.currentUserId = currentUserId;
        this.mode = mode;
        this.context = context;
        this.players = players;
        this.gameRoom = conn;
        this.gameId = gameId;
        this.selectedUserIds = selectedUserIds;
        this.isSelf = isSelf;
        Log.e("===AF1===", "222=====" + players.size());
    }

    /**
     * Leaves mode at 0, so bindPlayer runs none of its cases.
     */
    public GameStartAdapter(Context context, List<com.caltarix.lib.model.GameInfo> players, boolean isSelf) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.players = players;
        this.isSelf = isSelf;
        Log.e("===AF1===", "000=====" + players.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not used.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder gets its holders from createItemViewHolder.
        bindPlayer((GameStartViewHolder) holder, position);
    }

    public GameStartViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.adaper_gamestart_person, parent, false);
        GameStartViewHolder viewHolder = new GameStartViewHolder(view);
        return viewHolder;
    }

    /**
     * Holders are recycled, so any view a case does not touch keeps the state an earlier bind left
     * on it, except the row and vote button backgrounds, which each bind clears before the died
     * check sets them. In most cases the died check runs last, so it overrides the visibilities
     * set before it.
     */
    public void bindPlayer(final GameStartViewHolder holder, final int position) {
        // The listeners below capture position and player; the avatar listener re-reads
        // players.get(position) for the uid when tapped, so it sees the list as it is at that
        // moment.
        final com.caltarix.lib.model.GameInfo player = players.get(position);
        ImageLoader.loadAvatar(holder.headImage,player.getAvatar());
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserZoneActivity.class);
                // Appending an empty string turns the uid into text before it goes in as class_id.
                intent.putExtra("class_id",players.get(position).getUid()+"");
                intent.putExtra("imageUrl",player.getAvatar()+"");
                context.startActivity(intent);
            }
        });
        holder.nameText.setText(player.getNickname());
        // Clearing both backgrounds first stops a die_bar or died drawable from a recycled row
        // carrying over to a living player.
        holder.itemLayout.setBackgroundResource(0);
        holder.throwView.setBackgroundResource(0);
        // A mode with no case leaves the row with only avatar, name, tap handler and the cleared
        // backgrounds.
        switch(mode){
            case 131:
                // A player who has spoken shows their text, or a single space when there is none,
                // with the tick image only when text exists; one who has not yet spoken shows the
                // animated input image.
                if(player.isSpeak()){
                    holder.inputImage.setVisibility(View.GONE);
                    if(player.getTxt()!=null){
                        holder.contentText.setText(player.getTxt());
                        holder.completeImage.setVisibility(View.VISIBLE);
                    }else{
                        holder.contentText.setText(" ");
                        holder.completeImage.setVisibility(View.GONE);
                    }
                }else{
                    holder.inputImage.setVisibility(View.VISIBLE);
                    // A new ImageAnimator is started on the input image each time a silent row is
                    // bound.
                    new ImageAnimator().start(holder.inputImage);
                }
                // Mode 131 always hides the send button and the member list.
                holder.throwView.setVisibility(View.GONE);
                holder.throwImageList.setVisibility(View.GONE);
                // Died rows also hide the input image, so no typing animation sits over die_bar.
                if(players.get(position).getDied()!=null){
                    holder.throwView.setVisibility(View.GONE);
                    holder.throwImageList.setVisibility(View.GONE);
                    holder.itemLayout.setBackgroundResource(R.drawable.die_bar);
                    holder.inputImage.setVisibility(View.GONE);
                }
                break;
            case 132:
                // Other viewers get a send button on each living player except the current user;
                // the viewer's own layout gets the member list view and no buttons.
                if(!isSelf){
                    if(player.getTxt()!=null){
                        holder.contentText.setText(player.getTxt());
                        holder.completeImage.setVisibility(View.VISIBLE);
                    }else{
                        holder.contentText.setText(" ");
                        holder.completeImage.setVisibility(View.GONE);
                    }
                    holder.throwImageList.setVisibility(View.GONE);
                    holder.throwView.setVisibility(View.GONE);
                    for(int i=0;i<players.size();i++){
                        if(players.get(position).getDied()!=null){
                            holder.throwView.setVisibility(View.GONE);
                            holder.throwImageList.setVisibility(View.GONE);
                            // A died row keeps the button hidden and only swaps its background to
                            // the died drawable.
                            holder.throwView.setBackgroundResource(R.drawable.died);
                        }else{
                            // Example: with currentUserId 7, row uid 7 keeps the button hidden
                            // from above while row uid 9 shows it.
                            if(currentUserId!=players.get(position).getUid()){
                                holder.throwView.setVisibility(View.VISIBLE);
                                holder.throwView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The payload carries the tapped row's uid and gameId and
                                        // goes out on the UNDERCOVER channel type through
                                        // gameRoom; the button then hides until the row is bound
                                        // again.
                                        JSONObject data = MessageBuilder.privateMessagePayload(players.get(position).getUid(), gameId);
                                        GameEventSender.send(gameRoom, ChannelConstants.ChannelType.UNDERCOVER.getValue(), context, data);
                                        holder.throwView.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }
                    // die_bar is set after the loop, so a died row ends with it whatever the loop
                    // did.
                    if(players.get(position).getDied()!=null){
                        holder.throwView.setVisibility(View.GONE);
                        holder.throwImageList.setVisibility(View.GONE);
                        holder.itemLayout.setBackgroundResource(R.drawable.die_bar);
                    }
                }else{
                    if(player.getTxt()!=null){
                        holder.contentText.setText(player.getTxt());
                        holder.completeImage.setVisibility(View.VISIBLE);
                    }else{
                        holder.contentText.setText(" ");
                        holder.completeImage.setVisibility(View.GONE);
                    }
                    // On the viewer's own layout the member list view is shown unless the died
                    // check below hides it.
                    holder.throwImageList.setVisibility(View.VISIBLE);
                    holder.throwView.setVisibility(View.GONE);
                    if(players.get(position).getDied()!=null){
                        holder.throwView.setVisibility(View.GONE);
                        holder.throwImageList.setVisibility(View.GONE);
                        holder.itemLayout.setBackgroundResource(R.drawable.die_bar);
                    }
                }
                break;
            case 133:
                if(player.getTxt()!=null){
                    holder.contentText.setText(player.getTxt());
                    holder.completeImage.setVisibility(View.VISIBLE);
                }else{
                    holder.contentText.setText(" ");
                    holder.completeImage.setVisibility(View.GONE);
                }
                // Modes 133, 138 and 142 rebuild the member grid from the player's member strings
                // on every bind.
                holder.throwView.setVisibility(View.GONE);
                if(players.get(position).getMemberList()!=null){
                    List<String> memberList=new ArrayList<String>();
                    //去掉全部重复的
                    Set<String> set = new HashSet<>();
                    List<String> newList = new ArrayList<>();
                    for (String element : players.get(position).getMemberList()) {
                        // set.add returns false for a string already seen, so only the first copy
                        // is kept and order holds: [a, b, a] becomes [a, b].
                        if (set.add(element))
                            newList.add(element);
                    }
                    memberList.addAll(newList);
                    // The empty check matters because GridLayoutManager rejects a span count below
                    // 1.
                    if(memberList!=null&&!memberList.isEmpty()){
                        holder.throwImageList.setVisibility(View.VISIBLE);
                        Log.e("===AF===","000====="+memberList.size());
                        GameStartImageAdapter adapter = new GameStartImageAdapter(context, memberList);
                        // The span count equals the number of distinct members, so they all sit in
                        // one row: two members give two columns.
                        GridLayoutManager manager = new GridLayoutManager(context,memberList.size());
                        holder.throwImageList.setLayoutManager(manager);
                        holder.throwImageList.setAdapter(adapter);
                    }
                }
                if(players.get(position).getDied()!=null){
                    holder.throwView.setVisibility(View.GONE);
                    holder.throwImageList.setVisibility(View.GONE);
                    holder.itemLayout.setBackgroundResource(R.drawable.die_bar);
                }
                break;
            case 134:
                // Mode 134 changes only the died background, so text and visibilities stay as the
                // holder's last bind left them.
                if(players.get(position).getDied()!=null){
                    holder.itemLayout.setBackgroundResource(R.drawable.die_bar);
                }
                break;
            case 136:
                if(player.isSpeak()){
                    holder.inputImage.setVisibility(View.GONE);
                    if(player.getTxt()!=null){
                        holder.contentText.setText(player.getTxt());
                        holder.completeImage.setVisibility(View.VISIBLE);
                    }else{
                        holder.contentText.setText(" ");
                        holder.completeImage.setVisibility(View.GONE);
                    }
                }else{
                    holder.inputImage.setVisibility(View.VISIBLE);
                    new ImageAnimator().start(holder.inputImage);
                }
                holder.throwView.setVisibility(View.GONE);
                holder.throwImageList.setVisibility(View.GONE);
                if(players.get(position).getDied()!=null){
                    holder.inputImage.setVisibility(View.GONE);
                    holder.throwView.setVisibility(View.GONE);
                    holder.throwImageList.setVisibility(View.GONE);
                    holder.itemLayout.setBackgroundResource(R.drawable.die_bar);
                }
                break;
            case 137:
                if(!isSelf){
                    if(player.getTxt()!=null){
                        holder.contentText.setText(player.getTxt());
                        holder.completeImage.setVisibility(View.VISIBLE);
                    }else{
                        holder.contentText.setText(" ");
                        holder.completeImage.setVisibility(View.GONE);
                    }
                    holder.throwView.setVisibility(View.GONE);
                    // The button shows only when the row's uid is in selectedUserIds and is not
                    // the current user; for example, selected {3, 5} with currentUserId 5 shows it
                    // on row 3 only.
                    for(int i=0;i<selectedUserIds.length;i++){
                        if(players.get(position).getUid()==selectedUserIds[i]){
                            holder.throwView.setVisibility(View.VISIBLE);
                            if(players.get(position).getUid()==currentUserId){
                                holder.throwView.setVisibility(View.GONE);
                            }
                        }
                    }
                    // The listener is attached even when the button is hidden; a tap sends a
                    // target payload with the row's uid and gameId, then hides the button.
                    holder.throwView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONObject data = MessageBuilder.privateTargetPayload(players.get(position).getUid(), gameId);
                            GameEventSender.send(gameRoom, ChannelConstants.ChannelType.UNDERCOVER.getValue(), context, data);
                            holder.throwView.setVisibility(View.GONE);
                        }
                    });
                }else{
                    if(player.getTxt()!=null){
                        holder.contentText.setText(player.getTxt());
                        holder.completeImage.setVisibility(View.VISIBLE);
                    }else{
                        holder.contentText.setText(" ");
                        holder.completeImage.setVisibility(View.GONE);
                    }
                    // The viewer's own layout in mode 137 never shows the send button.
                    holder.throwView.setVisibility(View.GONE);
                }
                if(players.get(position).getDied()!=null){
                    holder.throwView.setVisibility(View.GONE);
                    holder.throwImageList.setVisibility(View.GONE);
                    holder.itemLayout.setBackgroundResource(R.drawable.die_bar);
                }
                break;
            case 138:
                if(player.getTxt()!=null){
                    holder.contentText.setText(player.getTxt());
                    holder.completeImage.setVisibility(View.VISIBLE);
                }else{
                    holder.contentText.setText(" ");
                    holder.completeImage.setVisibility(View.GONE);
                }
                holder.throwView.setVisibility(View.GONE);
                if(players.get(position).getMemberList()!=null){
                    List<String> memberList=new ArrayList<String>();
                    //去掉全部重复的
                    Set<String> set = new HashSet<>();
                    List<String> newList = new ArrayList<>();
                    for (String element : players.get(position).getMemberList()) {
                        if (set.add(element))
                            newList.add(element);
                    }
                    memberList.addAll(newList);
                    if(memberList!=null&&!memberList.isEmpty()){
                        holder.throwImageList.setVisibility(View.VISIBLE);
                        Log.e("===AF===","111====="+memberList.size());
                        GameStartImageAdapter adapter = new GameStartImageAdapter(context, memberList);
                        GridLayoutManager manager = new GridLayoutManager(context,memberList.size());
                        holder.throwImageList.setLayoutManager(manager);
                        holder.throwImageList.setAdapter(adapter);
                    }
                }
                if(players.get(position).getDied()!=null){
                    holder.throwView.setVisibility(View.GONE);
                    holder.throwImageList.setVisibility(View.GONE);
                    holder.itemLayout.setBackgroundResource(R.drawable.die_bar);
                }
                break;
            case 139:
                // Dice modes hide both game controls and empty the text, so no earlier spoken line
                // stays on the row.
                holder.throwView.setVisibility(View.GONE);
                holder.throwImageList.setVisibility(View.GONE);
                holder.contentText.setText("");
                // Only rows whose uid appears in selectedUserIds get the dice view made visible
                // with the dice_1 image.
                for(int i=0;i<selectedUserIds.length;i++){
                    if(players.get(position).getUid()==selectedUserIds[i]){
                        holder.shakePlugImage.setVisibility(View.VISIBLE);
                        holder.shakePlugImage.setBackgroundResource(R.mipmap.dice_1);
                    }
                }
                if(players.get(position).getDied()!=null){
                    holder.throwView.setVisibility(View.GONE);
                    holder.throwImageList.setVisibility(View.GONE);
                    holder.itemLayout.setBackgroundResource(R.drawable.die_bar);
                }
                break;
            case 140:
                holder.throwView.setVisibility(View.GONE);
                holder.throwImageList.setVisibility(View.GONE);
                holder.contentText.setText("");
                for(int i=0;i<selectedUserIds.length;i++){
                    if(players.get(position).getUid()==selectedUserIds[i]){
                        holder.shakePlugImage.setVisibility(View.VISIBLE);
                        // A number of 0 plays no animation, so the dice view keeps whatever image
                        // it already had.
                        if(players.get(position).getNumber()!=0){
                            // The targetUserId row plays SelfDiceAnimation and other selected rows
                            // play DiceAnimator, both with the player's number; with target 12,
                            // row 12 rolling 4 uses SelfDiceAnimation.
                            if(players.get(position).getUid() == targetUserId){
                                new SelfDiceAnimation().play(players.get(position).getNumber(),holder.shakePlugImage);
                            }else{
                                new DiceAnimator().play(players.get(position).getNumber(),holder.shakePlugImage);
                            }
                        }
                    }
                }
                if(players.get(position).getDied()!=null){
                    holder.throwView.setVisibility(View.GONE);
                    holder.throwImageList.setVisibility(View.GONE);
                    holder.itemLayout.setBackgroundResource(R.drawable.die_bar);
                }
                break;
            case 141:
                holder.throwView.setVisibility(View.GONE);
                holder.throwImageList.setVisibility(View.GONE);
                holder.contentText.setText("");
                // Only the pass where i equals position can match, so this plays SelfDiceAnimation
                // with the bound row's number once for each entry in selectedUserIds that equals
                // its uid.
                for(int i=0;i<players.size();i++){
                    for(int j=0;j<selectedUserIds.length;j++){
                        if(i==position&&players.get(i).getUid()==selectedUserIds[j]){
                            new SelfDiceAnimation().play(players.get(position).getNumber(),holder.shakePlugImage);
                        }
                    }
                }
                if(players.get(position).getDied()!=null){
                    holder.throwView.setVisibility(View.GONE);
                    holder.throwImageList.setVisibility(View.GONE);
                    holder.itemLayout.setBackgroundResource(R.drawable.die_bar);
                }
                break;
            case 142:
                // Died rows leave the switch here, so their member grid is never built and their
                // text is left untouched.
                if(players.get(position).getDied()!=null){
                    holder.throwView.setVisibility(View.GONE);
                    holder.throwImageList.setVisibility(View.GONE);
                    holder.itemLayout.setBackgroundResource(R.drawable.die_bar);
                    break;
                }else{
                    holder.throwView.setVisibility(View.GONE);
                    if(player.getTxt()!=null){
                        holder.contentText.setText(player.getTxt());
                        holder.completeImage.setVisibility(View.VISIBLE);
                    }else{
                        holder.contentText.setText(" ");
                        holder.completeImage.setVisibility(View.GONE);
                    }
                }

                // Living rows then get the same one-row member grid as modes 133 and 138.
                if(players.get(position).getMemberList()!=null){
                    List<String> memberList=new ArrayList<String>();
                    //去掉全部重复的
                    Set<String> set = new HashSet<>();
                    List<String> newList = new ArrayList<>();
                    for (String element : players.get(position).getMemberList()) {
                        if (set.add(element))
                            newList.add(element);
                    }
                    memberList.addAll(newList);
                    if(memberList!=null&&!memberList.isEmpty()){
                        holder.throwImageList.setVisibility(View.VISIBLE);
                        Log.e("===AF===","333====="+memberList.size());
                        GameStartImageAdapter adapter = new GameStartImageAdapter(context, memberList);
                        GridLayoutManager manager = new GridLayoutManager(context,memberList.size());
                        holder.throwImageList.setLayoutManager(manager);
                        holder.throwImageList.setAdapter(adapter);
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One row per player; an empty list shows no rows.
        return players.size();
    }

    /**
     * Looks up each row view once, so later binds reach them without calling findViewById again.
     */
    public class GameStartViewHolder extends RecyclerView.ViewHolder {
        public ImageView headImage;
        public TextView nameText;
        public TextView contentText;
        /**
         * The per-row send button in modes 132 and 137; its background also takes the died
         * drawable in mode 132.
         */
        public ImageView throwView;
        public ImageView inputImage;
        /**
         * Holds the dice images and animations in modes 139, 140 and 141.
         */
        public ImageView shakePlugImage;
        public ImageView completeImage;
        /**
         * Hosts the one-row grid of member images built in modes 133, 138 and 142.
         */
        public RecyclerView throwImageList;
        public RelativeLayout itemLayout;
        public GameStartViewHolder(View itemView) {
            super(itemView);
            itemLayout= (RelativeLayout) itemView.findViewById(R.id.gamestart_linearlayout);
            this.headImage = (ImageView) itemView.findViewById(R.id.gamestarthead);
            this.nameText = (TextView) itemView.findViewById(R.id.gamestartname);
            this.contentText = (TextView) itemView.findViewById(R.id.gamestartcontent);
            this.throwView = (ImageView) itemView.findViewById(R.id.gamestartthrow);
            this.inputImage= (ImageView) itemView.findViewById(R.id.inputimage);
            completeImage= (ImageView) itemView.findViewById(R.id.complete);
            throwImageList = (RecyclerView) itemView.findViewById(R.id.gamestarttrowimage);
            shakePlugImage= (ImageView) itemView.findViewById(R.id.shakeplugimageview);

        }
    }
}
