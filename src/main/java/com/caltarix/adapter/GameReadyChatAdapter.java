/*
 * Binds the chat rows of a game room into a RecyclerView. Each RoomInfoChat row becomes an
 * emoticon-parsed text line, a tappable image or a dice animation, chosen by its fmt string.
 * onCreateViewHolder inflates one shared row layout into a ChatViewHolder, and onBindViewHolder
 * hands each row to bindMessage. The sender prefix, full text and highlight range live in adapter
 * fields, which the head-image step sets and the text branch of the same bind call then reads, so
 * that step must run first. Image URLs seen while binding collect in one list, which the image
 * click handler passes to LookPhotoActivity.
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
import com.caltarix.lib.widget.animation.SelfDiceAnimation;
import com.caltarix.widget.touch.EmoticonLoader;

import java.util.ArrayList;
import java.util.List;

public class GameReadyChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<RoomInfoChat> messages;
    /**
     * senderPrefix, messageText and fullText are overwritten on every bind; they only carry values
     * from the head-image step to the text branch within one bindMessage call.
     */
    String senderPrefix;
    String messageText;
    String fullText;
    /**
     * End index, counted in chars from 0, of the highlighted span in fullText; it is set together
     * with highlightColor by the head-image check in bindMessage.
     */
    private int highlightEnd;
    private int highlightColor;
    /**
     * Holds each distinct image URL bound so far, in first-bind order. Nothing here removes
     * entries, so the viewer receives every image bound so far, not only the rows now on screen.
     */
    private List<String> imageUrls = new ArrayList<>();
    public GameReadyChatAdapter(Context context, List<RoomInfoChat> messageList) {
        this.context = context;
        this.messages = messageList;
    }

    /**
     * Only swaps the list reference; no notify call is made here, so the caller has to trigger the
     * RecyclerView refresh.
     */
    public void setMessages(List<RoomInfoChat> message){
        this.messages = message;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ChatViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_gameready_chat, parent, false);
        ChatViewHolder holder = new ChatViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage(holder, position);
    }

    private void bindMessage(RecyclerView.ViewHolder holder, int position) {
        if(this.messages != null){
            final RoomInfoChat info = messages.get(position);
            try {
                // Example: name "Ann" and message "hi" give senderPrefix "Ann:  " (two spaces,
                // length 6) and fullText "Ann:  hi" (length 8).
                senderPrefix = info.getNameText() + ":  ";
                messageText = info.getMsg();
                fullText = senderPrefix + messageText;
                if (info.getHeadImage() != null) {
                    // "police" messages are highlighted in full, others only up to the sender name
                    if (info.getHeadImage().equals("police")) {
                        ImageLoader.loadImageWithPlaceholder(((ChatViewHolder) holder).headImage, info.getHeadImage(), R.drawable.push);
                        // For the example above this is 8, the whole line.
                        highlightEnd = fullText.length();
                        highlightColor = 0xff4990e2;
                    } else {
                        ImageLoader.loadAvatar(((ChatViewHolder) holder).headImage, info.getHeadImage());
                        // For the example above this is 6, so only "Ann:  " takes the colour; both
                        // colours are opaque ARGB values.
                        highlightEnd = senderPrefix.length();
                        highlightColor = 0xfff39c12;
                    }
                } else {
                    ((ChatViewHolder) holder).headImage.setImageDrawable(null);
                }
            }catch (Exception e){
                // Any exception while building the text or loading the head image is printed and
                // swallowed, so the fmt branches below still run.
                e.printStackTrace();
            }
            // fmt selects the row type: "txt" shows only the text view, "img" only the left image,
            // and "shakePlug" only the throw image. Any other value changes no visibility, so a
            // recycled view keeps what its previous row showed.
            if (info.getFmt().equals("txt")) {
                ((ChatViewHolder) holder).leftImage.setVisibility(View.GONE);
                ((ChatViewHolder) holder).messageText.setVisibility(View.VISIBLE);
                ((ChatViewHolder) holder).throwImage.setVisibility(View.GONE);
                if (info.getMsg() == null) {
                }
                // The builder holds the whole line, sender prefix included. It goes to
                // EmoticonLoader with the range 0 to fullText.length() and then with 0 to
                // highlightEnd together with highlightColor.
                SpannableStringBuilder spBuilder = new SpannableStringBuilder(fullText);
                EmoticonLoader emojiParser = new EmoticonLoader();

                EmoticonLoader.loadEmoticonWithHighlight(context, ((ChatViewHolder) holder).messageText, spBuilder, 0,
                        fullText.length(), highlightColor, R.array.array_expression, false,0,highlightEnd);

            } else if (info.getFmt().equals("img")) {
                ((ChatViewHolder) holder).leftImage.setVisibility(View.VISIBLE);
                ((ChatViewHolder) holder).messageText.setVisibility(View.GONE);
                ((ChatViewHolder) holder).throwImage.setVisibility(View.GONE);
                ImageLoader.loadImageWithDefault(((ChatViewHolder) holder).leftImage, info.getMsg());
                // A URL is added only once, so binding the same row again does not duplicate it.
                if (!imageUrls.contains(info.getMsg())) {
                    imageUrls.add(info.getMsg());
                }
                ((ChatViewHolder) holder).leftImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click finds this row's URL in imageUrls and opens LookPhotoActivity
                        // with the whole list under "class_json" and the found index under
                        // "class_posion". For example, with the list [a, b, c], a tap on the row
                        // showing b sends position 1.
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
            } else if (info.getFmt().equals("shakePlug")) {
                ((ChatViewHolder) holder).leftImage.setVisibility(View.GONE);
                ((ChatViewHolder) holder).messageText.setVisibility(View.GONE);
                ((ChatViewHolder) holder).throwImage.setVisibility(View.VISIBLE);
                String imageNumber = (String)((ChatViewHolder) holder).throwImage.getTag();
                SelfDiceAnimation selfDiceAnimation = new SelfDiceAnimation();
                // The message text is parsed as an integer and passed with the throw image to
                // SelfDiceAnimation. A non-numeric msg throws NumberFormatException here, outside
                // the try block.
                selfDiceAnimation.play(Integer.valueOf(info.getMsg()),((ChatViewHolder) holder).throwImage);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the current list reference, which setMessages may have swapped.
        return messages.size();
    }

    /**
     * Looks up the views of adapter_gameready_chat by id once per inflated row, so binding does
     * not search the view tree again.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        public TextView messageText;
        public TextView nameText;
        public ImageView headImage;
        public ImageView leftImage;
        public ImageView throwImage;

        public ChatViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView)itemView.findViewById(R.id.gamereadychatheadimage);
            nameText = (TextView)itemView.findViewById(R.id.gamereadychatname);
            messageText = (TextView)itemView.findViewById(R.id.gamereadychatmessage);
            leftImage = (ImageView)itemView.findViewById(R.id.chat_img_left);
            throwImage = (ImageView)itemView.findViewById(R.id.gamereadythrowimage);
        }
    }
}
