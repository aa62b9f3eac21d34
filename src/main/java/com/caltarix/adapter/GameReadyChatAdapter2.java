/*
 * Renders chat messages for a room as RecyclerView rows, choosing each row's layout from the
 * message's fmt: highlighted text with emoticons, an image thumbnail, or an animation played into
 * throwImage. bindMessage writes highlightStart and highlightColor as adapter-wide fields before
 * the text branch reads them. It also collects image URLs into imageUrls, so a tapped thumbnail
 * can open LookPhotoActivity on the whole gallery at its own index. setMessages swaps the list
 * without notifying the RecyclerView.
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
import com.caltarix.lib.model.RoomInfoChat;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.widget.animation.DiceAnimator;
import com.caltarix.lib.widget.animation.SelfDiceAnimation;
import com.caltarix.widget.touch.EmoticonLoader;

import java.util.ArrayList;
import java.util.List;

public class GameReadyChatAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<RoomInfoChat> messages;
    /**
     * Set during each bind from the sender and read later in the same bind; a message with no head
     * image leaves the values from the previously bound row in place.
     */
    private int highlightStart;
    private int highlightColor;
    /**
     * Grows as image rows are bound, in bind order, and nothing here clears it; every image row's
     * click handler reads this same list.
     */
    private List<String> imageUrls = new ArrayList<String>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChatViewHolder(parent, viewType);
    }

    public GameReadyChatAdapter2(Context context, List<RoomInfoChat> messages) {

        this.context = context;
        this.messages = messages;
    }

    /**
     * Only replaces the reference; the caller has to notify the adapter for rows to refresh.
     */
    public void setMessages(List<RoomInfoChat> messages){
        this.messages = messages;
    }

    public ChatViewHolder createChatViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.adapter_gameready_chat, parent, false);
        return new ChatViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage(holder, position);
    }

    private void bindMessage(RecyclerView.ViewHolder holder, int position) {

        if (messages != null) {

            final RoomInfoChat info = messages.get(position);
            String replyName = info.getNameText() + ":  ";
            // A txt message with a null msg gets a fixed placeholder written into the model object
            // itself, so later binds of that message see the placeholder too.
            if (info.getFmt().equals("txt") && info.getMsg() == null) {
                info.setMsg("服务器传过来是空的");
            }
            String msgString = replyName + info.getMsg();
             if (info.getHeadImage() != null) {
                if (info.getHeadImage().equals("police")) {
                    ImageLoader.loadImageWithPlaceholder(((ChatViewHolder) holder).headImage,
                            info.getHeadImage(), R.drawable.push);
                    // A "police" sender sets highlightStart to the full message length. Other
                    // senders start it just after the name prefix: for example, the name "Li"
                    // gives "Li:  ", so highlightStart is 5.
                    highlightStart = msgString.length();
                    highlightColor = 0xff4990e2;


                } else {
                    ImageLoader.loadAvatar(((ChatViewHolder) holder).headImage, info.getHeadImage());
                    highlightStart = replyName.length();
                    highlightColor = 0xfff39c12;
                }
            } else {
                ((ChatViewHolder) holder).headImage.setImageDrawable(null);
            }

            if (info.getFmt().equals("txt")) {
                ((ChatViewHolder) holder).leftImage.setVisibility(View.GONE);

                ((ChatViewHolder) holder).messageText.setVisibility(View.VISIBLE);
                ((ChatViewHolder) holder).throwImage.setVisibility(View.GONE);
                SpannableStringBuilder betweenStyle = new SpannableStringBuilder(msgString);
                EmoticonLoader emojiParser = new EmoticonLoader();
                // The whole message, name prefix included, goes through the emoticon loader
                // together with the colour and start chosen above.
                emojiParser.loadEmoticonWithHighlight(context, (((ChatViewHolder) holder).messageText), betweenStyle, 0, msgString.length(), highlightColor, R.array.array_expression, false, 0, highlightStart);
            } else if (info.getFmt().equals("img")){

                ((ChatViewHolder) holder).leftImage.setVisibility(View.VISIBLE);

                ((ChatViewHolder) holder).messageText.setVisibility(View.GONE);
                ((ChatViewHolder) holder).throwImage.setVisibility(View.GONE);
                // For img rows, msg holds the image URL, which serves both as the thumbnail source
                // and as the gallery key.
                ImageLoader.loadThumbnail(((ChatViewHolder) holder).leftImage, info.getMsg());
                // An image row's URL is appended to imageUrls once; rebinding the row adds nothing.
                if (!imageUrls.contains(info.getMsg())) {
                    imageUrls.add(info.getMsg());
                }

                ((ChatViewHolder) holder).leftImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finds this row's URL in the shared list and opens the viewer at that
                        // index; e.g. the third distinct image bound gets class_posion 2. The cast
                        // is valid since imageUrls is created as an ArrayList.
                        for(int i=0;i<imageUrls.size();i++) {

                            if (imageUrls.get(i).equals(info.getMsg())) {
                                Intent mIntent = new Intent(context, LookPhotoActivity.class);
                                mIntent.putStringArrayListExtra("class_json", (ArrayList<String>) imageUrls);
                                mIntent.putExtra("class_posion", i);
                                context.startActivity(mIntent);
                                return;
                            }

                        }
                    }
                });
            }
            else if (info.getFmt().equals("shakePlug")) {// 猜丁壳
                ((ChatViewHolder) holder).leftImage.setVisibility(View.GONE);
                ((ChatViewHolder) holder).messageText.setVisibility(View.GONE);
                ((ChatViewHolder) holder).throwImage.setVisibility(View.VISIBLE);
                String tag= (String) ((ChatViewHolder) holder).throwImage.getTag();
                SelfDiceAnimation animation = new SelfDiceAnimation();//猜丁壳旋转动画
                // msg must be a decimal integer here; otherwise Integer.valueOf throws
                // NumberFormatException.
                animation.play((Integer.valueOf(info.getMsg())), ((ChatViewHolder) holder).throwImage);

            } else if (info.getFmt().equals("shakeDice")) {
                ((ChatViewHolder) holder).leftImage.setVisibility(View.GONE);
                ((ChatViewHolder) holder).messageText.setVisibility(View.VISIBLE);
                ((ChatViewHolder) holder).throwImage.setVisibility(View.VISIBLE);
                // A shakeDice msg splits at index 2: the first two characters are shown as text
                // and the rest is parsed as the integer for the dice animation, so a msg of two or
                // fewer characters throws.
                String tag= (String) ((ChatViewHolder) holder).throwImage.getTag();
                ((ChatViewHolder) holder).messageText.setText(info.getMsg().substring(0,2));
                DiceAnimator animator = new DiceAnimator();
                animator.play((Integer.valueOf((info.getMsg().substring(2,info.getMsg().length())))), ((ChatViewHolder) holder).throwImage);
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder {
        public ImageView headImage;
        public TextView nameText;
        public TextView messageText;
        public ImageView leftImage;
        public ImageView throwImage;

        public ChatViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.gamereadychatheadimage);
            nameText = (TextView) itemView.findViewById(R.id.gamereadychatname);
            messageText = (TextView) itemView.findViewById(R.id.gamereadychatmessage);
            leftImage = (ImageView) itemView.findViewById(R.id.chat_img_left);
            throwImage = (ImageView) itemView.findViewById(R.id.gamereadythrowimage);
        }
    }
}
