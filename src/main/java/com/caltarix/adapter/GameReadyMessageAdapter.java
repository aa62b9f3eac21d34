/*
 * Binds game-room messages into a RecyclerView using the same row layout and RoomInfoChat model as
 * the chat adapter. Unlike that adapter, it shows the sender name in its own TextView rather than
 * as a highlighted prefix. Each bind loads the head image, sets the name, then picks a text or
 * image presentation from the message's fmt string. Image URLs collect across binds in one list,
 * which the image click handler sends to LookPhotoActivity together with the tapped image's index.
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
import com.caltarix.widget.touch.EmoticonLoader;

import java.util.ArrayList;
import java.util.List;

public class GameReadyMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<RoomInfoChat> messages;
    /**
     * Holds distinct URLs in first-bind order. All click listeners share this list, so the viewer
     * can page through every image bound so far.
     */
    private List<String> imageUrls = new ArrayList<>();
    public GameReadyMessageAdapter(Context context, List<RoomInfoChat> messageList) {
        this.context = context;
        this.messages = messageList;
    }

    /**
     * Only swaps the list reference; the caller must notify the RecyclerView for the change to
     * show.
     */
    public void setMessages(List<RoomInfoChat> message){
        this.messages = message;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public MessageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_gameready_chat, parent, false);
        MessageViewHolder holder = new MessageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage(holder, position);
    }

    private void bindMessage(RecyclerView.ViewHolder holder, int position) {
        if(this.messages != null){
            final RoomInfoChat info = messages.get(position);
            // A headImage equal to "police" loads through the placeholder variant with
            // R.drawable.push, and any other non-null value loads as an avatar. Null clears the
            // image, so a recycled row drops the previous avatar.
            if (info.getHeadImage() != null) {
                if (info.getHeadImage().equals("police")) {
                    ImageLoader.loadImageWithPlaceholder(((MessageViewHolder) holder).headImage, info.getHeadImage(), R.drawable.push);
                } else {
                    ImageLoader.loadAvatar(((MessageViewHolder) holder).headImage, info.getHeadImage());
                }
            } else {
                ((MessageViewHolder) holder).headImage.setImageDrawable(null);
            }
            ((MessageViewHolder) holder).nameText.setText(info.getNameText());

            if (info.getFmt().toString() != null) {
                // "txt" shows the message text and hides the image, and "img" does the reverse.
                // Any other fmt leaves the visibilities as the recycled row had them.
                if (info.getFmt().toString().equals("txt")) {
                    ((MessageViewHolder) holder).leftImage.setVisibility(View.GONE);
                    ((MessageViewHolder) holder).messageText.setVisibility(View.VISIBLE);
                    if (info.getMsg() == null) {
                        // A null message is replaced in the model itself with a fixed placeholder
                        // text. This makes the length passed below defined, and later binds of the
                        // same item see the placeholder.
                        info.setMsg("服务器传过来是空的");
                    }
                    // Only the message, without the name, is parsed for emoticons, over its whole
                    // range 0 to length, using R.array.array_expression.
                    SpannableStringBuilder spBuilder = new SpannableStringBuilder(info.getMsg());
                    EmoticonLoader emojiParser = new EmoticonLoader();

                    EmoticonLoader.loadEmoticon(context, ((MessageViewHolder) holder).messageText, spBuilder, 0,
                            info.getMsg().length(), 0, R.array.array_expression, false);

                } else if (info.getFmt().toString().equals("img")) {
                    ((MessageViewHolder) holder).leftImage.setVisibility(View.VISIBLE);
                    ((MessageViewHolder) holder).messageText.setVisibility(View.GONE);
                    ImageLoader.loadImageWithDefault(((MessageViewHolder) holder).leftImage, info.getMsg());
                    // A URL is appended only once, so a row bound again does not add it again. The click loop
                    // opens the viewer at the first matching index.
                    if (!imageUrls.contains(info.getMsg())) {
                        imageUrls.add(info.getMsg());
                    }
                    ((MessageViewHolder) holder).leftImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Example: with imageUrls [a, b], a tap on the row showing b sends the
                            // list under "class_json" and 1 under "class_posion".
                            for(int i = 0; i < imageUrls.size(); i++){
                                if(imageUrls.get(i).equals(info.getMsg())){
                                    Intent intent = new Intent(context, LookPhotoActivity.class);
                                    // The cast holds because imageUrls is created as an ArrayList.
                                    intent.putStringArrayListExtra("class_json", (ArrayList<String>) imageUrls);
                                    intent.putExtra("class_posion",i);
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
        // The row count follows the current list reference, which setMessages may have swapped.
        return messages.size();
    }

    /**
     * Looks up the row's views by id once per inflated row; the layout is the same one the chat
     * adapter uses.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView messageText;
        public TextView nameText;
        public ImageView headImage;
        public ImageView leftImage;

        public MessageViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView)itemView.findViewById(R.id.gamereadychatheadimage);
            nameText = (TextView)itemView.findViewById(R.id.gamereadychatname);
            messageText = (TextView)itemView.findViewById(R.id.gamereadychatmessage);
            leftImage = (ImageView)itemView.findViewById(R.id.chat_img_left);
        }
    }
}
