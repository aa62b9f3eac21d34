/*
 * Feeds a RecyclerView with a one-to-one chat, putting each ChatMessage on the right when its
 * sender equals myId and on the left otherwise. The caller supplies the list with setMessages.
 * getItemViewType picks 1 or 0, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills in the avatar, a time label and either emoticon-parsed text or an image.
 * Each row's time label is computed from the gap to the message just before it, so labels only
 * make sense when the list is in time order. Tapping an image rebuilds the shared photoUrls list
 * from every image message and opens LookPhotoActivity at that image's index.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.activity.LookPhotoActivity;
import com.caltarix.activity.UserZoneActivity;
import com.caltarix.lib.model.ChatMessage;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.widget.touch.EmoticonLoader;
import com.caltarix.sdk.gzip.DateFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天的适配器
 */
public class ChatAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied; null until setMessages runs, and while null the adapter
     * reports zero rows.
     */
    private List<ChatMessage> messages;
    private LayoutInflater inflater;

    /**
     * Scratch list that collectPhotoUrls rebuilds on every image tap and that is then passed to
     * LookPhotoActivity as the gallery; its contents are only current right after that rebuild.
     */
    private List<String> photoUrls = new ArrayList<>();
    /**
     * myId decides which rows go on the right and, like otherId, is the id sent to
     * UserZoneActivity from an avatar tap; the two head URLs are the avatars used for every row on
     * each side.
     */
    private String myId, otherId, myHeadUrl, otherHeadUrl;

    /**
     * The identities and avatars are fixed for the adapter's lifetime; only the message list can
     * be swapped later.
     */
    public ChatAdapter2(Context context, String myId, String otherId, String myHeadUrl, String otherHeadUrl) {
        this.context = context;
        this.myId = myId;
        this.otherId = otherId;
        this.myHeadUrl = myHeadUrl;
        this.otherHeadUrl = otherHeadUrl;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only replaces the reference and does not notify the RecyclerView, so the caller has to call
     * a notify method afterwards for the rows to refresh.
     */
    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
    }

    //自己设置往左的条目从0开始，往右的条目从1开始
    @Override
    public int getItemViewType(int position) {
        if (messages != null) {
            // The sender from getFm is turned into a String before comparing, so a sender 1001 and
            // a myId of "1001" match and give type 1.
            if (String.valueOf(messages.get(position).getFm()).equals(myId)) {
                return 1;
            } else {
                return 0;
            }
        }
        // Only reachable with no list set, when getItemCount is 0 and no position exists.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            // Inflated with a null parent, so the root's layout_ attributes are not resolved
            // against the RecyclerView.
            return new LeftHolder(inflater.inflate(R.layout.recycler_chat_txt_left, null));
        } else {
            return new RightHolder(inflater.inflate(R.layout.recycler_chat_txt_right, null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        if (messages != null) {
            final ChatMessage message = messages.get(position);
            // The send time is formatted twice with different separators. The first 10 characters
            // of the "-" form become the date, everything from index 11 of the ":" form becomes
            // the clock part, and s joins the two with a space.
            String date = DateFormatter.format(message.getTime(), 2, "-");
            String time = DateFormatter.format(message.getTime(), 2, ":");
            date = date.substring(0, 10);

            String s = date + " " + time.substring(11, time.length());
            // Left rows belong to the other party, so their avatar and zone id are used.
            if (holder1 instanceof LeftHolder) {
                LeftHolder holder = (LeftHolder) holder1;
                ImageLoader.loadAvatar(holder.headImage, otherHeadUrl);
                holder.headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserZoneActivity.class);
                        intent.putExtra("class_id",otherId);
                        context.startActivity(intent);
                    }
                });

                // The label depends on the gap to the previous message. Over 172800000 ms (48 h)
                // shows the full stamp; over 86400000 ms (24 h) shows the full stamp prefixed with
                // "昨天"; over 60000 ms (1 min) shows only the clock part; up to 1 min hides it. For
                // example, a 90000 ms gap shows only the clock part.
                int last = position - 1;
                if (last > -1) {
                    ChatMessage message2 = messages.get(last);
                    // Made visible before the checks because a recycled holder may still be GONE
                    // from its last bind.
                    holder.time.setVisibility(View.VISIBLE);
                    // A zero or negative gap, such as two equal times or an earlier row stamped
                    // later, falls through to the last branch and hides the label.
                    if (message.getTime() - message2.getTime() > 172800000) {
                        holder.time.setText(s);
                    } else if (message.getTime() - message2.getTime() > 86400000) {
                        holder.time.setText("昨天 " + s);
                    } else if (message.getTime() - message2.getTime() > 60000) {
                        holder.time.setText(time.substring(11, time.length()));
                    } else {
                        holder.time.setVisibility(View.GONE);
                    }
                } else {
                    // The first row has no predecessor, so it always shows the full stamp.
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText(s);
                }

                // Only "txt" and "img" touch the holder; any other format keeps whatever text and
                // image visibility the recycled holder last had.
                String type = message.getFmt();
                if (type.equals("txt")) {
                    holder.image.setVisibility(View.GONE);
                    holder.text.setVisibility(View.VISIBLE);
                    SpannableStringBuilder builder = new SpannableStringBuilder(message.getContent());
                    //解析表情
                    EmoticonLoader emojiParser = new EmoticonLoader();
                    // The builder covers the whole content and is passed with the TextView to
                    // EmoticonLoader.loadEmoticon; this branch never calls setText itself, so what
                    // the view shows comes from that call.
                    EmoticonLoader.loadEmoticon(context, holder.text, builder, 0, message.getContent().length(), 0, R.array.array_expression, false);
                } else if (type.equals("img")) {
                    holder.image.setVisibility(View.VISIBLE);
                    holder.text.setVisibility(View.GONE);
                    // An image message's content is its URL, the same string that collectPhotoUrls
                    // gathers and the tap handler matches.
                    ImageLoader.loadImageWithDefault(holder.image, message.getContent());
                    holder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rebuilt from all messages on each tap, in message order.
                            collectPhotoUrls();
                            // The first URL equal to this message's content sets the start index,
                            // so with duplicate URLs the viewer opens at the earliest copy.
                            for (int i = 0; i < photoUrls.size(); i++) {
                                if (photoUrls.get(i).equals(message.getContent())) {
                                    Intent intent = new Intent(context, LookPhotoActivity.class);
                                    // The cast holds because photoUrls is only ever assigned an
                                    // ArrayList.
                                    intent.putStringArrayListExtra("class_json", (ArrayList<String>) photoUrls);
                                    intent.putExtra("class_posion", i);
                                    context.startActivity(intent);
                                    break;
                                }
                            }
                        }
                    });
                }

            } else {
                // Right rows are the user's own messages, so they use myHeadUrl and myId; the
                // remaining steps mirror the left side on RightHolder's views.
                RightHolder holder = (RightHolder) holder1;
                ImageLoader.loadAvatar(holder.headImage, myHeadUrl);
                holder.headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserZoneActivity.class);
                        intent.putExtra("class_id",myId);
                        context.startActivity(intent);
                    }
                });
                int last = position - 1;

                if (last > -1) {
                    ChatMessage message2 = messages.get(last);
                    // Reset to visible for the same reason as on the left: a recycled holder may
                    // still be GONE.
                    holder.time.setVisibility(View.VISIBLE);
                    if (message.getTime() - message2.getTime() > 172800000) {
                        holder.time.setText(s);
                    } else if (message.getTime() - message2.getTime() > 86400000) {
                        holder.time.setText("昨天 " + s);
                    } else if (message.getTime() - message2.getTime() > 60000) {
                        holder.time.setText(time.substring(11, time.length()));
                    } else {
                        holder.time.setVisibility(View.GONE);
                    }
                } else {
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText(s);
                }

                String type = message.getFmt();
                if (type.equals("txt")) {
                    holder.image.setVisibility(View.GONE);
                    holder.text.setVisibility(View.VISIBLE);
                    SpannableStringBuilder builder = new SpannableStringBuilder(message.getContent());
                    //解析表情
                    EmoticonLoader emojiParser = new EmoticonLoader();
                    EmoticonLoader.loadEmoticon(context, holder.text, builder, 0, message.getContent().length(), 0, R.array.array_expression, false);
                } else if (type.equals("img")) {
                    holder.image.setVisibility(View.VISIBLE);
                    holder.text.setVisibility(View.GONE);
                    ImageLoader.loadImageWithDefault(holder.image, message.getContent());
                    holder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rebuilt on each tap, like the left side.
                            collectPhotoUrls();
                            for (int i = 0; i < photoUrls.size(); i++) {
                                if (photoUrls.get(i).equals(message.getContent())) {
                                    Intent intent = new Intent(context, LookPhotoActivity.class);
                                    intent.putStringArrayListExtra("class_json", (ArrayList<String>) photoUrls);
                                    intent.putExtra("class_posion", i);
                                    context.startActivity(intent);
                                    break;
                                }
                            }

                        }
                    });
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no position is typed or bound before setMessages.
        return messages == null ? 0 : messages.size();
    }

    private void collectPhotoUrls() {
        photoUrls.clear();
        // Keeps list order, so the index the tap handler finds matches the order images appear in
        // the chat; the constant-first equals tolerates a null format.
        for (ChatMessage m : messages) {
            if ("img".equals(m.getFmt())) {
                photoUrls.add(m.getContent());
            }
        }
    }

    /**
     * Caches the views of recycler_chat_txt_left so binding does not search the layout again.
     */
    public class LeftHolder extends RecyclerView.ViewHolder {

        public ImageView headImage;
        public TextView time;
        public TextView text;
        public ImageView image;

        public LeftHolder(View itemView) {
            super(itemView);
            this.headImage = (ImageView) itemView.findViewById(R.id.user_head_left);
            this.time = (TextView) itemView.findViewById(R.id.send_time_left);
            this.text = (TextView) itemView.findViewById(R.id.chat_txt_left);
            this.image = (ImageView) itemView.findViewById(R.id.chat_img_left);
        }
    }

    /**
     * Same role for recycler_chat_txt_right; its ids differ from the left layout's, so the two
     * holders are not interchangeable.
     */
    public class RightHolder extends RecyclerView.ViewHolder {

        public ImageView headImage;
        public ImageView image;
        public TextView time;
        public TextView text;

        public RightHolder(View itemView) {
            super(itemView);
            this.headImage = (ImageView) itemView.findViewById(R.id.user_head_right);
            this.image = (ImageView) itemView.findViewById(R.id.chat_img_right);
            this.time = (TextView) itemView.findViewById(R.id.send_time_right);
            this.text = (TextView) itemView.findViewById(R.id.chat_txt_right);
        }
    }

}
