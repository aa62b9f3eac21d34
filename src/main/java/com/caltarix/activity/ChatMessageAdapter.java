/*
 * Shows a list of RoomInfoChat messages, where each row is either a chat line (text or image) or a
 * winner line, both built from the same inflated layout. getItemViewType maps fmt "zhongjiang" to
 * MVP and any other fmt to AF_CHAT; createChatViewHolder stores that type in the ChatViewHolder,
 * and bindItem switches on it to show one half of the layout and hide the other. Messages are only
 * appended, through addMessages or addMessage, which notify the inserted range. selfName, set by
 * addMessages, decides whether a winner row is styled as the user's own. Tapping an image gathers
 * every image URL in the list and opens LookPhotoActivity at the tapped one.
 */
package com.caltarix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.lib.model.RoomInfoChat;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.widget.touch.EmoticonLoader;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter {
    /**
     * Backing list for the adapter; items are only appended, so a position keeps pointing at the
     * same message.
     */
    private List<RoomInfoChat> messages = new ArrayList<>();
    /**
     * Reused for each image tap and rebuilt from messages then; it is created as an ArrayList,
     * which the cast in the click handler relies on.
     */
    private List<String> imageUrls = new ArrayList<>();
    private Context context;
    /**
     * Stays null until addMessages runs, so winner rows bound before that are never styled as the
     * user's own.
     */
    private String selfName;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createChatViewHolder is the only source of holders for this
        // adapter.
        bindItem((ChatViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChatViewHolder(parent,viewType);
    }

    public ChatMessageAdapter(Context context){
        this.context = context;
    }
    /**
     * The start index is worked out after addAll: with 3 existing and 2 new items the size becomes
     * 5, so the inserted range starts at 5 - 2 = 3 and spans 2 items.
     */
    public void addMessages(List<RoomInfoChat> messages,String selfName) {
        this.selfName = selfName;
        this.messages.addAll(messages);
        notifyItemRangeInserted(this.messages.size()-messages.size(), messages.size());
    }

    public void addMessage(final RoomInfoChat message) {
        messages.add(message);
        // The notified position is the index of the appended item, the new size minus one, for
        // example 4 after the fifth message.
        notifyItemInserted(messages==null ? 0 : getItemCount()-1);
    }

    @Override
    public int getItemViewType(int position) {
        // getFmt must not return null here, or equals throws.
        String kind = messages.get(position).getFmt();
        if (kind.equals("zhongjiang")){
            return MVP;
        } else {
            return AF_CHAT;
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Both view types inflate the same layout; the view type goes into the holder so binding can
     * choose which half to show.
     */
    public ChatViewHolder createChatViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_gamehero_chat, parent, false);
        return new ChatViewHolder(view, viewType);
    }

    public void bindItem(ChatViewHolder holder, int position) {
        switch(holder.viewType){
            case AF_CHAT:
                bindChatHolder(holder, position);
                break;
            case MVP:
                bindLuckyHolder(holder, position);
                break;
        }
    }

    /**
     * getWinners must return at least two entries, the name at index 0 and the amount at index 1.
     * Every colour and typeface is set on both branches because holders are recycled, and a row
     * highlighted earlier would otherwise keep its red.
     */
    private void bindLuckyHolder(RecyclerView.ViewHolder holder, int position) {
        ((ChatViewHolder)holder).chatLayout.setVisibility(View.GONE);
        ((ChatViewHolder)holder).luckyLayout.setVisibility(View.VISIBLE);
        String[] arr = messages.get(position).getWinners();
        final String luckyName = arr[0];
        final String moneyCount = arr[1];
        // When the winner is the user, all four texts are red and bold.
        if (luckyName.equals(selfName)) {
            ((ChatViewHolder)holder).luckyName.setTextColor(Color.argb(255, 255, 0, 0));
            ((ChatViewHolder)holder).luckyName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ((ChatViewHolder)holder).luckyMoney.setTextColor(Color.argb(255, 255, 0, 0));
            ((ChatViewHolder)holder).luckyMoney.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ((ChatViewHolder)holder).luckyCoin.setTextColor(Color.argb(255, 255, 0, 0));
            ((ChatViewHolder)holder).luckyCoin.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ((ChatViewHolder)holder).luckyWinText.setTextColor(Color.argb(255, 255, 0, 0));
            ((ChatViewHolder)holder).luckyWinText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            ((ChatViewHolder)holder).luckyName.setTextColor(Color.argb(255, 254, 210, 24));
            ((ChatViewHolder)holder).luckyName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ((ChatViewHolder)holder).luckyMoney.setTextColor(Color.argb(255, 254, 210, 24));
            ((ChatViewHolder)holder).luckyMoney.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ((ChatViewHolder)holder).luckyCoin.setTextColor(Color.argb(255, 254, 210, 24));
            ((ChatViewHolder)holder).luckyCoin.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ((ChatViewHolder)holder).luckyWinText.setTextColor(Color.argb(255, 254, 210, 24));
            ((ChatViewHolder)holder).luckyWinText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // The amount is parsed only for other users' wins, so it must be an integer string
            // there or valueOf throws NumberFormatException.
            int count = Integer.valueOf(moneyCount).intValue();
            // Large amounts highlight the money text alone: "5000" makes it red and bold with the
            // other texts gold, while "4999" leaves every text gold and normal.
            if(count >= 5000) {
                ((ChatViewHolder)holder).luckyMoney.setTextColor(Color.argb(255, 255, 0, 0));
                ((ChatViewHolder)holder).luckyMoney.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((ChatViewHolder)holder).luckyName.setTextColor(Color.argb(255, 254, 210, 24));
                ((ChatViewHolder)holder).luckyCoin.setTextColor(Color.argb(255, 254, 210, 24));
                ((ChatViewHolder)holder).luckyWinText.setTextColor(Color.argb(255, 254, 210, 24));
            } else {
                ((ChatViewHolder)holder).luckyMoney.setTextColor(Color.argb(255, 254, 210, 24));
                ((ChatViewHolder)holder).luckyMoney.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
        ((ChatViewHolder)holder).luckyName.setText(luckyName);
        ((ChatViewHolder)holder).luckyMoney.setText(moneyCount);
    }

    /**
     * Rows whose name text is "主宰" get gold message text and all others white; fmt "txt" shows
     * text, "img" shows an image, and any other fmt hides both.
     */
    private void bindChatHolder(RecyclerView.ViewHolder holder, int position) {
        ((ChatViewHolder)holder).chatLayout.setVisibility(View.VISIBLE);
        ((ChatViewHolder)holder).luckyLayout.setVisibility(View.GONE);
        if (messages != null) {
            final RoomInfoChat message = messages.get(position);
            if (message.getNameText().equals("主宰")) {
                ((ChatViewHolder)holder).chatText.setTextColor(Color.argb(255, 254, 210, 24));
            } else {
                ((ChatViewHolder)holder).chatText.setTextColor(Color.argb(255, 255, 255, 255));
            }

            
            if (message.getFmt().equals("txt")) {
                ((ChatViewHolder)holder).chatImage.setVisibility(View.GONE);
                ((ChatViewHolder)holder).chatText.setVisibility(View.VISIBLE);
                // The placeholder is written back into the message object, so later binds of this
                // row find it.
                if (message.getMsg() == null) { message.setMsg("服务器传过来是空的"); }

                // The row is the name, a full-width colon and the message; EmoticonLoader receives
                // the text view, the builder, the whole range from 0 to its length and the
                // expression array resource.
                String rowChatText = message.getNameText() + " ：" + message.getMsg();
                SpannableStringBuilder chatText = new SpannableStringBuilder(
                        rowChatText);
                new EmoticonLoader();
                EmoticonLoader.loadEmoticon(context, ((ChatViewHolder)holder).chatText, chatText, 0,
                        rowChatText.length(), 0, R.array.array_expression, false);
            } else if (message.getFmt().equals("img")) {
                ((ChatViewHolder)holder).chatImage.setVisibility(View.VISIBLE);
                ((ChatViewHolder)holder).chatText.setVisibility(View.GONE);

                // For image rows the msg field holds the image URL.
                ImageLoader.loadImageWithDefault(((ChatViewHolder)holder).chatImage, message.getMsg());

                ((ChatViewHolder)holder).chatImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is rebuilt from messages at tap time, so it also includes
                        // images added after this row was bound.
                        imageUrls.clear();
                        for (RoomInfoChat m : messages) {
                            if ("img".equals(m.getFmt())) {
                                imageUrls.add(m.getMsg());
                            }
                        }
                        // The first URL equal to the tapped one sets the start index: for images
                        // A, B, A, tapping the third opens at index 0. If no URL matches, nothing
                        // opens.
                        for (int i = 0; i < imageUrls.size(); i++) {
                            if (imageUrls.get(i).equals(message.getMsg())) {

                                // The viewer receives the URL list under "class_json" and the
                                // start index under "class_posion".
                                Intent intent = new Intent(context,LookPhotoActivity.class);
                                intent.putStringArrayListExtra("class_json", (ArrayList<String>) imageUrls);
                                intent.putExtra("class_posion",i);
                                context.startActivity(intent);
                                break;
                            }
                        }
                    }
                });
            } else {
                ((ChatViewHolder)holder).chatImage.setVisibility(View.GONE);
                ((ChatViewHolder)holder).chatText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * View type values only need to differ from each other.
     */
    private static final int AF_CHAT = 13;
    private static final int MVP = 14;

    /**
     * Holds the views of both halves of the row; its view type is fixed when it is created.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        private int viewType;
        public TextView chatText;
        public ImageView chatImage;
        private final TextView luckyWinText;
        private final TextView luckyName;
        private final TextView luckyMoney;
        private final TextView luckyCoin;
        private final RelativeLayout luckyLayout;
        private final RelativeLayout chatLayout;

        /**
         * Each lookup expects the layout to contain that id; a missing id leaves the field null
         * and binding then throws.
         */
        public ChatViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            chatLayout = (RelativeLayout)itemView.findViewById(R.id.chat_rl);
            chatText = (TextView) itemView.findViewById(R.id.af_chat_tv);
            chatImage = (ImageView) itemView.findViewById(R.id.af_chat_image);
            luckyLayout = (RelativeLayout)itemView.findViewById(R.id.mvp_rl);
            luckyWinText = (TextView)itemView.findViewById(R.id.mvp_huode);
            luckyName = (TextView)itemView.findViewById(R.id.mvp_name);
            luckyMoney = (TextView)itemView.findViewById(R.id.mvp_money);
            luckyCoin = (TextView)itemView.findViewById(R.id.mvp_jinbi);
        }
    }
}
