/*
 * RecyclerView adapter for a dice game table that renders one row per player from
 * GameInfoCattleArtorsTwo entries. Each constructor fills a different set of fields, and the mode
 * field then picks one branch of onBindViewHolder. Modes 163 and 164 reveal only the current
 * user's five dice, and 164 also shows the latest bid, a thinking marker and the open and bid
 * buttons. Mode 165 refreshes the bid panel, 166 reveals every player's dice, and 167 hides the
 * first limit rows. Round-wide state such as getNewuid, getLastUid and the inning is read from the
 * entry at index 1, not from each row.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.activity.UserZoneActivity;
import com.caltarix.lib.api.MessageBuilder;
import com.caltarix.lib.event.GameEventSender;
import com.caltarix.lib.connection.ChatConnection;
import com.caltarix.lib.model.GameInfoCattleArtorsTwo;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.UserIdUtils;
import com.caltarix.lib.widget.animation.DiceAnimator;
import com.caltarix.lib.widget.dialog.BidPanel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserCattleAdapter extends RecyclerView.Adapter<UserCattleAdapter.UserCattleViewHolder> {

    private LayoutInflater inflater;
    private Context context;

    private List<GameInfoCattleArtorsTwo> items;

    private boolean enabled;

    /**
     * Connection used to send the open request in mode 164; when it is null, the open button does
     * nothing.
     */
    private ChatConnection callback;

    /**
     * Bid panel shown when the current user taps the unopened cup in mode 164, and refreshed in
     * mode 165. Only the third constructor sets it.
     */
    private BidPanel dialog;
    /**
     * Compared with start in mode 166. Only the fourth constructor sets it, and mode 166 calls
     * toString on it, so it must be non-null whenever mode is 166.
     */
    private String status;
    /**
     * Together with height, passed to each DiceAnimator.showDice call in mode 166.
     */
    private int offset;
    private int height;
    /**
     * Together with loserId, compared against each row's uid in mode 166.
     */
    private long winnerId;
    private long loserId;
    //决定列表显示方式的模式
    private int mode;
    /**
     * Game id put into the open request built by MessageBuilder.roomPayload166.
     */
    private long gameId;
    /**
     * Event type sent with that request through GameEventSender.
     */
    private int type;
    private Boolean showHint;
    //前 limit 个玩家的信息会被隐藏
    private int limit;

    /**
     * Leaves mode at 0, which matches no case in onBindViewHolder. Rows then bind only the avatar,
     * its click and the name.
     */
    public UserCattleAdapter(final Context context, ArrayList<GameInfoCattleArtorsTwo> items, boolean canEdit) {
        //构造方法中初始化
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        enabled = canEdit;

    }

    /**
     * Sets mode without callback, dialog, status or limit. Mode 163 reads none of these, while
     * mode 167 would hide no rows because limit stays 0.
     */
    public UserCattleAdapter(final Context context, List<GameInfoCattleArtorsTwo> items, int mode, boolean flag) {
        //构造方法中初始化
        inflater = LayoutInflater.from(context);
        this.mode = mode;
        this.context = context;
        this.items = items;
        enabled = flag;
    }

    /**
     * Supplies the connection, event type, game id and bid panel that modes 164 and 165 read; the
     * open button and the cup tap depend on them.
     */
    public UserCattleAdapter(final Context context, List<GameInfoCattleArtorsTwo> items, int mode, long gameId, boolean flag, int type,
                             final ChatConnection callback, Boolean showHint, BidPanel dialog) {
        //构造方法中初始化
        inflater = LayoutInflater.from(context);
        this.mode = mode;
        this.gameId = gameId;
        this.context = context;
        this.items = items;
        enabled = flag;
        this.type = type;
        this.callback = callback;
        this.showHint = showHint;
        this.dialog = dialog;
    }

    /**
     * Supplies offset, height, winner, loser and status, the fields mode 166 reads.
     */
    public UserCattleAdapter(final Context context, List<GameInfoCattleArtorsTwo> items, int mode, long gameId, boolean flag, int offset, int height,
                             long winId, long lossId, String s) {
        //构造方法中初始化
        inflater = LayoutInflater.from(context);
        this.mode = mode;
        this.gameId = gameId;
        this.context = context;
        this.items = items;
        enabled = flag;
        this.offset = offset;
        this.height = height;
        winnerId = winId;
        loserId = lossId;
        status = s;
    }

    /**
     * Supplies limit for mode 167, the only mode that reads it.
     */
    public UserCattleAdapter(final Context context, List<GameInfoCattleArtorsTwo> items, int mode,int limit) {
        //构造方法中初始化
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.limit = limit;
    }


    @Override
    public UserCattleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Every row uses the same layout whatever the mode, and viewType is not read.
        view = inflater.inflate(R.layout.activity_cattle_user_item, parent, false);

        return new UserCattleViewHolder(view);
    }

    /**
     * Binds the avatar, its click and the name in every mode, then lets the mode decide which cup,
     * dice and bid views show. Each branch sets only the views it needs, so any view a branch
     * leaves alone keeps whatever visibility the recycled holder last had.
     */
    @Override
    public void onBindViewHolder(final UserCattleViewHolder holder, final int position) {
        //点击头像进入玩家个人主页
        final GameInfoCattleArtorsTwo gameInfo = items.get(position);
        //请求网络头像
        ImageLoader.loadAvatar(holder.head, gameInfo.getAvatar());
        // At tap time the uid is read again by position, while the avatar comes from the entry
        // captured at bind. This start adds no FLAG_ACTIVITY_NEW_TASK, so the context given to the
        // constructor must be able to start an activity directly, such as an Activity.
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserZoneActivity.class);
                intent.putExtra("class_id", String.valueOf(items.get(position).getUid()));
                intent.putExtra("imageUrl", String.valueOf(gameInfo.getAvatar()));
                context.startActivity(intent);
            }
        });

        holder.name.setText(gameInfo.getNickname());

        if (position == items.size()) {
            holder.userItemView.setVisibility(View.GONE);
        }

        switch (mode) {

            // Only the current user's row lifts the cup and shows the five dice; every other row
            // keeps the covered cup. getDices must hold at least five values.
            case 163:
                long userId = UserIdUtils.getUserId();

                if (items.get(position).getUid() == userId) {
                    holder.cup.setVisibility(View.GONE);
                    holder.cattle.setVisibility(View.VISIBLE);
                    holder.complete.setVisibility(View.GONE);
                    holder.ok.setVisibility(View.VISIBLE);
                    DiceAnimator animator1 = new DiceAnimator();
                    animator1.showDices(items.get(position).getDices()[0],
                            items.get(position).getDices()[1],
                            items.get(position).getDices()[2],
                            items.get(position).getDices()[3],
                            items.get(position).getDices()[4],
                            holder.cupOne,
                            holder.cupTwo,
                            holder.cupThree,
                            holder.cupFour,
                            holder.cupFive);
                } else {
                    holder.cattle.setVisibility(View.GONE);
                    holder.cup.setVisibility(View.VISIBLE);
                }
                break;


            // The current user's row gets the same reveal as in mode 163. Other rows hide every
            // bid and button view and show only the covered cup and the ok marker, which clears
            // state left by a recycled holder.
            case 164:
                long user2Id = UserIdUtils.getUserId();
                if (items.get(position).getUid() == user2Id) {
                    holder.cup.setVisibility(View.GONE);
                    holder.cattle.setVisibility(View.VISIBLE);
                    holder.complete.setVisibility(View.GONE);
                    holder.ok.setVisibility(View.VISIBLE);
                    DiceAnimator animator1 = new DiceAnimator();
                    animator1.showDices(items.get(position).getDices()[0],
                            items.get(position).getDices()[1],
                            items.get(position).getDices()[2],
                            items.get(position).getDices()[3],
                            items.get(position).getDices()[4],
                            holder.cupOne,
                            holder.cupTwo,
                            holder.cupThree,
                            holder.cupFour,
                            holder.cupFive);
                } else {
                    holder.cattle.setVisibility(View.GONE);
                    holder.complete.setVisibility(View.GONE);
                    holder.catnum.setVisibility(View.GONE);
                    holder.cupOpenYes.setVisibility(View.GONE);
                    holder.cupNoopenHave.setVisibility(View.GONE);
                    holder.cup.setVisibility(View.VISIBLE);
                    holder.ok.setVisibility(View.VISIBLE);

                }


                // The thinking marker starts hidden here and is turned on below only for the row
                // of the player named by getNewuid.
                holder.think.setVisibility(View.GONE);

                // Round state lives in items.get(1), so this mode needs at least two entries. This
                // branch runs when getNewuid on that entry is the current user.
                if (items.get(1).getNewuid() == user2Id) {
                    if (items.get(position).getUid() == user2Id) {
                        // The unopened-cup button appears only on the current user's own row.
                        holder.cupNoopenHave.setVisibility(View.VISIBLE);

                        holder.cupNoopenHave.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Whether quantity is 0, dot is 6 or neither, the tap shows the
                                // bid panel. It also sets a confirm listener that dismisses the
                                // panel and hides this button.
                                if (items.get(position).getQuantity() == 0) {
                                    dialog.show();
                                    dialog.setConfirmListener(new BidPanel.OnDialogClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            holder.cupNoopenHave.setVisibility(View.GONE);
                                        }
                                    });
                                } else if (items.get(position).getDot() == 6) {
                                    dialog.show();
                                    dialog.setConfirmListener(new BidPanel.OnDialogClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            holder.cupNoopenHave.setVisibility(View.GONE);
                                        }
                                    });
                                } else {
                                    dialog.show();
                                    dialog.setConfirmListener(new BidPanel.OnDialogClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            holder.cupNoopenHave.setVisibility(View.GONE);
                                        }
                                    });
                                }

                            }
                        });

                    } else {
                        // On other players' rows, the row whose uid matches getLastUid shows that
                        // player's bid once the inning is above 0.
                        if (items.get(1).getLastUid() == items.get(position).getUid()) {

                            if (items.get(1).getInning() > 0) {
                                holder.catnum.setVisibility(View.VISIBLE);
                                holder.catnumOne.setVisibility(View.VISIBLE);
                                holder.catnumNums.setVisibility(View.VISIBLE);
                                holder.complete.setVisibility(View.GONE);
                                holder.ok.setVisibility(View.GONE);
                                DiceAnimator sanitator = new DiceAnimator();
                                sanitator.showDot(items.get(position).getDot(), holder.catnumNums);
                                // The bid shows as the quantity plus 个, for example quantity 3
                                // gives 3个, next to the face image that showDot picks from getDot.
                                holder.catnumOne.setText(items.get(position).getQuantity() + "个");
                                // The open button is offered only in this branch, where getNewuid
                                // on entry 1 is the current user.
                                holder.cupOpenYes.setVisibility(View.VISIBLE);
                                holder.cupOpenYes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // With no connection the tap is ignored; otherwise it
                                        // sends the payload built from gameId with the stored
                                        // event type.
                                        if (callback != null) {
                                            JSONObject builder = MessageBuilder.roomPayload166(gameId);
                                            GameEventSender.send(callback, type, context, builder);
                                        }
                                    }
                                });

                            } else {
                                // At inning 0 there is no bid to show yet, so the bid views hide
                                // and the ok marker comes back.
                                holder.catnum.setVisibility(View.GONE);
                                holder.catnumOne.setVisibility(View.GONE);
                                holder.catnumNums.setVisibility(View.GONE);
                                holder.ok.setVisibility(View.VISIBLE);
                            }

                        } else {
                            holder.catnum.setVisibility(View.GONE);
                            holder.cupOpenYes.setVisibility(View.GONE);
                            holder.catnumOne.setVisibility(View.GONE);
                            holder.catnumNums.setVisibility(View.GONE);
                            holder.ok.setVisibility(View.VISIBLE);
                        }
                    }

                } else {

                    // When getNewuid on entry 1 is not the current user, the last bidder's row
                    // still shows the bid, but no open button is added.
                    if (items.get(1).getLastUid() == items.get(position).getUid()) {

                        if (items.get(1).getInning() > 0) {
                            holder.catnum.setVisibility(View.VISIBLE);
                            holder.complete.setVisibility(View.GONE);
                            holder.ok.setVisibility(View.GONE);
                            holder.catnumOne.setVisibility(View.VISIBLE);
                            holder.catnumNums.setVisibility(View.VISIBLE);
                            DiceAnimator sanitator = new DiceAnimator();
                            sanitator.showDot(items.get(position).getDot(), holder.catnumNums);
                            holder.catnumOne.setText(items.get(position).getQuantity() + "个");
                        } else {
                            holder.catnum.setVisibility(View.GONE);
                            holder.catnumOne.setVisibility(View.GONE);
                            holder.catnumNums.setVisibility(View.GONE);
                        }

                    } else {
                        holder.catnum.setVisibility(View.GONE);
                        holder.catnumOne.setVisibility(View.GONE);
                        holder.catnumNums.setVisibility(View.GONE);

                        // The row of the player named by getNewuid shows the thinking marker in
                        // place of ok and complete.
                        if (items.get(1).getNewuid() == items.get(position).getUid()) {
                            holder.think.setVisibility(View.VISIBLE);
                            holder.ok.setVisibility(View.GONE);
                            holder.complete.setVisibility(View.GONE);
                        } else {
                            holder.think.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            // Only refreshes the bid panel if one was supplied; the row views keep what the shared
            // steps above set.
            case 165:
                if (dialog != null) {
                    dialog.update();
                }
                break;
            // Win and lose faces are hidden on every bind in this mode.
            case 166:
                holder.loserFace.setVisibility(View.GONE);
                holder.winFace.setVisibility(View.GONE);
                if (status.toString().equals("start")) {
                    Log.e("=========","========显示输赢=====");
                    if (items.get(position).getUid() == winnerId) {
                    } else {
                        if (items.get(position).getUid() == loserId) {

                        } else {

                        }
                    }

                }

                // Every player's cup is lifted, and each of the five dice is drawn by its own
                // DiceAnimator using the offset and height given to the fourth constructor.
                holder.cup.setVisibility(View.GONE);
                holder.cattle.setVisibility(View.VISIBLE);
                holder.complete.setVisibility(View.VISIBLE);
                DiceAnimator diceAnimator1 = new DiceAnimator();
                diceAnimator1.showDice(items.get(position).getDices()[0], holder.cupOne, offset, height);
                DiceAnimator diceAnimator2 = new DiceAnimator();
                diceAnimator2.showDice(items.get(position).getDices()[1], holder.cupTwo, offset, height);
                DiceAnimator diceAnimator3 = new DiceAnimator();
                diceAnimator3.showDice(items.get(position).getDices()[2], holder.cupThree, offset, height);
                DiceAnimator diceAnimator4 = new DiceAnimator();
                diceAnimator4.showDice(items.get(position).getDices()[3], holder.cupFour, offset, height);
                DiceAnimator diceAnimator5 = new DiceAnimator();
                diceAnimator5.showDice(items.get(position).getDices()[4], holder.cupFive, offset, height);

                break;
            // The current user's row shows its dice and the complete marker; the cup state of
            // other rows is set below.
            case 167:
                long user7Id = UserIdUtils.getUserId();
                if (items.get(position).getUid() == user7Id) {
                    holder.cup.setVisibility(View.GONE);
                    holder.cattle.setVisibility(View.VISIBLE);
                    holder.complete.setVisibility(View.VISIBLE);
                    DiceAnimator animator1 = new DiceAnimator();
                    animator1.showDices(items.get(position).getDices()[0],
                            items.get(position).getDices()[1],
                            items.get(position).getDices()[2],
                            items.get(position).getDices()[3],
                            items.get(position).getDices()[4],
                            holder.cupOne,
                            holder.cupTwo,
                            holder.cupThree,
                            holder.cupFour,
                            holder.cupFive);
                }

                // Rows at or after limit restore cup, head and name, because a recycled holder may
                // come from a hidden row. The cup stays hidden on the user's own row since its
                // dice are showing.
                if (position >= limit) {
                    holder.cup.setVisibility(items.get(position).getUid() == user7Id ? View.GONE : View.VISIBLE);
                    holder.head.setVisibility(View.VISIBLE);
                    holder.name.setVisibility(View.VISIBLE);
                }

                //隐藏前 limit 个位置的玩家信息
                for (int i = 0; i < limit; i++) {
                    // The loop hides rows whose position is below limit. With limit 2, rows 0 and
                    // 1 lose cup, head, name and bid views while rows from 2 on show them; with
                    // limit 0 nothing is hidden.
                    if (position == i) {
                        holder.cup.setVisibility(View.GONE);
                        holder.head.setVisibility(View.GONE);
                        holder.name.setVisibility(View.GONE);
                        holder.catnum.setVisibility(View.GONE);
                        holder.catnumNums.setVisibility(View.GONE);
                    }
                }

                holder.think.setVisibility(View.GONE);
                break;
        }


    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list given to any constructor must be non-null.
        return items.size();
    }

    public class UserCattleViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout root;

        public ImageView head;

        public TextView name;


        public LinearLayout catnum;
        private TextView catnumOne;
        private ImageView catnumNums;

        private LinearLayout think;
        private LinearLayout complete;
        private LinearLayout open;
        private LinearLayout ok;
        private ImageView cup;
        private LinearLayout cattle;
        private ImageView cupOne;
        private ImageView cupTwo;
        private ImageView cupThree;
        private ImageView cupFour;
        private ImageView cupFive;
        private ImageView cupOpenYes;
        private ImageView cupNoopenHave;
        private View userItemView;

        private final LinearLayout loserFace;
        private final LinearLayout winFace;


        /**
         * Looks up each child of activity_cattle_user_item once per holder; the bind code then
         * toggles their visibility by mode.
         */
        public UserCattleViewHolder(View itemView) {
            super(itemView);

            root = (RelativeLayout) itemView.findViewById(R.id.user_cattle_item_relativelayout);

            head = (ImageView) itemView.findViewById(R.id.user_cattle_item_head);
            name = (TextView) itemView.findViewById(R.id.user_cattle_item_name);
            //报骰
            catnum = (LinearLayout) itemView.findViewById(R.id.user_cattle_item_catnum);
            catnumOne = (TextView) itemView.findViewById(R.id.user_cattle_item_catnum_one);
            catnumNums = (ImageView) itemView.findViewById(R.id.user_cattle_item_catnum_nums);
            think = (LinearLayout) itemView.findViewById(R.id.user_cattle_item_cattle_think);
            complete = (LinearLayout) itemView.findViewById(R.id.lin_complete);
            open = (LinearLayout) itemView.findViewById(R.id.user_cattle_item_cattle_open);
            ok = (LinearLayout) itemView.findViewById(R.id.user_cattle_item_cattle_ok);
            //盖住的杯子
            cup = (ImageView) itemView.findViewById(R.id.user_cattle_item_cattle_cup);
            //牛牛
            cattle = (LinearLayout) itemView.findViewById(R.id.user_cattle_item_cattle);
            cupOne = (ImageView) itemView.findViewById(R.id.user_cattle_item_cattle_cup_one);
            cupTwo = (ImageView) itemView.findViewById(R.id.user_cattle_item_cattle_cup_two);
            cupThree = (ImageView) itemView.findViewById(R.id.user_cattle_item_cattle_cup_three);
            cupFour = (ImageView) itemView.findViewById(R.id.user_cattle_item_cattle_cup_four);
            cupFive = (ImageView) itemView.findViewById(R.id.user_cattle_item_cattle_cup_five);

            cupOpenYes = (ImageView) itemView.findViewById(R.id.user_cattle_item_cattle_cup_openyes);
            cupNoopenHave = (ImageView) itemView.findViewById(R.id.user_cattle_item_cattle_cup_noopen_have);

            userItemView = itemView.findViewById(R.id.user_cattle_item_view);

            loserFace = (LinearLayout) itemView.findViewById(R.id.user_cattle_item_cattle_loser_face);
            winFace = (LinearLayout) itemView.findViewById(R.id.user_cattle_item_cattle_win_face);
        }
    }
}
