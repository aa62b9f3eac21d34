/*
 * Binds RoomWorldInfoChat items into chat rows, telling user messages from server system
 * broadcasts by whether nameText is null, and text rows from image rows by fmt. User text goes
 * through EmoticonLoader with a highlighted leading range. System text has its inline tag pairs
 * rewritten into colored HTML font elements, is parsed with Html.fromHtml, and is then given click
 * spans by buildSystemSpan. bindMessage and buildSystemSpan share the fields htmlText, userName
 * and spannedText, so buildSystemSpan has to run right after bindMessage fills them for the same
 * row. Image URLs met while binding are collected in imageUrls, so a tap can open the photo viewer
 * over the whole set.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.activity.LookPhotoActivity;
import com.caltarix.lib.model.RoomWorldInfoChat;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.UserIdUtils;
import com.caltarix.widget.touch.EmoticonLoader;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, and bindMessage indexes whatever list is current at bind time.
     */
    private List<RoomWorldInfoChat> messages;
    private String htmlText; //获得html格式的系统消息
    private String userName; //用户名
    private Spanned spannedText; //可以识别html格式的文本
    private int prefixLength; //用户名加：的长度
    /**
     * Set to opaque ARGB 0xffF6A623 on every user text bind and passed to EmoticonLoader together
     * with the prefix range.
     */
    private int highlightColor;
    /**
     * Gains one entry for each distinct image URL bound and is not cleared here. The click handler
     * opens the viewer at the matching entry.
     */
    private List<String> imageUrls = new ArrayList<>();


    public ChatAdapter3(Context context, List<RoomWorldInfoChat> messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * Only swaps the reference. No notify call is made here, so the RecyclerView redraws the new
     * list only once it is told of the change.
     */
    public void setMessages(List<RoomWorldInfoChat> messages) {
        this.messages = messages;
    }

    /**
     * Inflates adapter_world_chat without attaching it to parent, because the RecyclerView
     * attaches the view itself; every viewType gets the same holder type.
     */
    public ChatViewHolder createChatHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_world_chat, parent, false);
        ChatViewHolder holder = new ChatViewHolder(view);
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChatHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage(holder, position);
    }

    /**
     * Caches the views each row toggles: name, text body, picture thumbnail, and a third image
     * that the text and image paths hide.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, messageView;
        public ImageView imageView;
        public ImageView throwImageView;

        public ChatViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.gamereadychatname);
            messageView = (TextView) itemView.findViewById(R.id.gamereadychatmessage);
            imageView = (ImageView) itemView.findViewById(R.id.chat_img_left);
            throwImageView = (ImageView) itemView.findViewById(R.id.gamereadythrowimage);
        }
    }

    /**
     * A null list leaves the holder untouched. Within the user and system branches, fmt chooses
     * the text or image layout; a system message whose fmt is not txt only gets its text color and
     * HTML string set.
     */
    private void bindMessage(RecyclerView.ViewHolder holder, int position) {
        if (messages != null) {
            RoomWorldInfoChat message = messages.get(position);

            if (message.getHeadImage() != null) {
                if (!message.getHeadImage().equals("police") && !(UserIdUtils.getUserId() == message.getUid())) {

                }
            }
            if (message.getNameText() != null) {
                long uid = UserIdUtils.getUserId();
                if (message.getUid() == uid) {
                    ((ChatViewHolder) holder).messageView.setTextColor(context.getResources().getColor(R.color.give_ans_txt));
                } else {
                    ((ChatViewHolder) holder).messageView.setTextColor(context.getResources().getColor(R.color.give_ans_txt));
                }

                //发送的是文字类型
                if (message.getFmt().equals("txt")) {
                    // Example: nickname "Amy" gives "Amy:  " (name, colon, two spaces), so
                    // prefixLength is 6 and lastText is that prefix followed by the message.
                    String nameText = message.getNameText() + ":" + "  ";
                    prefixLength = nameText.length();
                    highlightColor = 0xffF6A623;
                    // Built before the null check below; a null msg is shown as the same
                    // placeholder that the check stores.
                    final String lastText = nameText + (message.getMsg() == null ? "服务器传过来是空的" : message.getMsg());
                    ((ChatViewHolder) holder).imageView.setVisibility(View.GONE);
                    ((ChatViewHolder) holder).messageView.setVisibility(View.VISIBLE);
                    ((ChatViewHolder) holder).throwImageView.setVisibility(View.GONE);
                    // Writes the placeholder into the model itself, so later reads in this bind
                    // and later binds of the same item see non-null text.
                    if (message.getMsg() == null){
                        message.setMsg("服务器传过来是空的");
                    }

                    // An empty msg gives an empty substring here.
                    String substring = message.getMsg().isEmpty() ? "" : message.getMsg().substring(0, 1);

                    // A message starting with "@" is rendered without the name prefix. Example:
                    // "@Tom,hi" gives index 0 and index1 4, so substring1 is "@Tom," of length 5;
                    // that length is passed as the end of the range, with color 0.
                    if (substring.equals("@")) {
                        int index = message.getMsg().indexOf("@");
                        int index1 = message.getMsg().indexOf(",");
                        String substring1 = message.getMsg().substring(index, index1+1);
                        final SpannableStringBuilder sb = new SpannableStringBuilder(message.getMsg());

                        EmoticonLoader parser = new EmoticonLoader();

                        parser.loadEmoticonWithHighlight(context, ((ChatViewHolder) holder).messageView, sb, 0, message.getMsg().length(), 0, R.array.array_expression, false, 0, substring1.length());
                    } else {
                        // Any other message is rendered from the prefixed lastText, passing
                        // highlightColor and the range 0..prefixLength for the name part.
                        final SpannableStringBuilder sb = new SpannableStringBuilder(lastText);

                        EmoticonLoader parser = new EmoticonLoader();
                        parser.loadEmoticonWithHighlight(context, ((ChatViewHolder) holder).messageView, sb, 0, lastText.length(), highlightColor, R.array.array_expression, false, 0, prefixLength);
                    }
                    //发送的是图片类型
                } else if (message.getFmt().equals("img")) {
                    ((ChatViewHolder) holder).imageView.setVisibility(View.VISIBLE);
                    ((ChatViewHolder) holder).messageView.setVisibility(View.GONE);
                    ((ChatViewHolder) holder).throwImageView.setVisibility(View.GONE);
                    //显示图片
                    ImageLoader.loadThumbnail(((ChatViewHolder) holder).imageView, message.getMsg());
                    // Adds each URL only once, so a picture rebound during scrolling does not grow
                    // the list and keeps a stable index.
                    if (!imageUrls.contains(message.getMsg())) {
                        imageUrls.add(message.getMsg());
                    }
                    /*点击图片后进入图片浏览界面*/
                    ((ChatViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Linear search for this row's URL. Its index i becomes the start
                            // position in the viewer, which receives the full imageUrls list.
                            for (int i = 0; i < imageUrls.size(); i++) {
                                if (imageUrls.get(i).equals(message.getMsg())) {
                                    Intent intent = new Intent(context, LookPhotoActivity.class);
                                    intent.putStringArrayListExtra("class_json", (ArrayList<String>) imageUrls);
                                    intent.putExtra("class_posion", i);
                                    context.startActivity(intent);
                                    break;
                                }
                            }
                        }
                    });
                }

            } else {
                //服务器反馈的系统消息
                String finalText = "系统广播:" + (message.getMsg() == null ? "服务器传过来是空的" : message.getMsg());
                ((ChatViewHolder) holder).messageView.setTextColor(context.getResources().getColor(R.color.ff5));

                // htmlText starts as the raw text. userName is cleared so that a broadcast without
                // a name tag does not reuse the name left from an earlier bind, which
                // buildSystemSpan would otherwise use for its span length.
                htmlText = finalText;
                userName = "";
                //获取@<!#^ZbUserName>内容
                if (finalText.indexOf("<!#^ZbUserName>") > -1) {
                    // Example: "系统广播:<!#^ZbUserName>Tom</!#^ZbUserName>赢了" gives userName "Tom"
                    // and an htmlText whose tag pair is replaced by a #4990E2 font element. The
                    // tag checks below build on htmlText.
                    int usernameStart = finalText.indexOf("<!#^ZbUserName>") + "<!#^ZbUserName>".length();
                    int usernameEnd = finalText.indexOf("</!#^ZbUserName>");
                    userName = finalText.substring(usernameStart, usernameEnd);
                    int userNameBegin = finalText.indexOf("<!#^ZbUserName>");
                    int userNameFinish = finalText.indexOf("</!#^ZbUserName>") + "</!#^ZbUserName>".length();
                    String sourceText = finalText.substring(userNameBegin, userNameFinish);
                    String replaceText = "<font color='#4990E2'>" + userName + "</font>";
                    htmlText = finalText.replace(sourceText, replaceText);
                }

                //获取<!#^ZbGame>内容
                if (htmlText.indexOf("<!#^ZbGame>") > -1) {
                    // The tag is detected in htmlText, but its content is cut from finalText. The
                    // earlier name replacement leaves this tag pair intact, so the same substring
                    // is still present in htmlText for replace. The closing tag must follow the
                    // opening one, and replace rewrites every copy of the pair, not just the
                    // first.
                    int gameStart = finalText.indexOf("<!#^ZbGame>") + "<!#^ZbGame>".length();
                    int gameEnd = finalText.indexOf("</!#^ZbGame>");
                    String gameName = finalText.substring(gameStart, gameEnd);
                    int gameNameBegin = finalText.indexOf("<!#^ZbGame>");
                    int gameNameFinish = finalText.indexOf("</!#^ZbGame>") + "</!#^ZbGame>".length();
                    String gameText = finalText.substring(gameNameBegin, gameNameFinish);
                    String replaceText = "<font color='#FFA322'>" + gameName + "</font>";
                    htmlText = htmlText.replace(gameText, replaceText);
                }

                //获取<!#^ZbWinCoin>内容
                if (htmlText.indexOf("<!#^ZbWinCoin>") > -1) {
                    // Same scheme as the game tag, coloring the win amount #F6A623.
                    int coinStart = finalText.indexOf("<!#^ZbWinCoin>") + "<!#^ZbWinCoin>".length();
                    int coinEnd = finalText.indexOf("</!#^ZbWinCoin>");
                    String gameCoin = finalText.substring(coinStart, coinEnd);
                    int coinBegin = finalText.indexOf("<!#^ZbWinCoin>");
                    int coinFinish = finalText.indexOf("</!#^ZbWinCoin>") + "</!#^ZbWinCoin>".length();
                    String coinText = finalText.substring(coinBegin, coinFinish);
                    String replaceText = "<font color='#F6A623'>" + gameCoin + "</font>";
                    htmlText = htmlText.replace(coinText, replaceText);
                }
                if (htmlText.indexOf("<!#^ZbVipLevel>") > -1) {
                    // The VIP level uses the same scheme and the same color as the coin amount.
                    int vipStart = finalText.indexOf("<!#^ZbVipLevel>") + "<!#^ZbVipLevel>".length();
                    int vipEnd = finalText.indexOf("</!#^ZbVipLevel>");
                    String vipLevel = finalText.substring(vipStart, vipEnd);
                    int vipBegin = finalText.indexOf("<!#^ZbVipLevel>");
                    int vipFinish = finalText.indexOf("</!#^ZbVipLevel>") + "</!#^ZbVipLevel>".length();
                    String vipText = finalText.substring(vipBegin, vipFinish);
                    String replaceText = "<font color='#F6A623'>" + vipLevel + "</font>";
                    htmlText = htmlText.replace(vipText, replaceText);
                }

                //发送的是文字类型
                if (message.getFmt().equals("txt")) {
                    ((ChatViewHolder) holder).imageView.setVisibility(View.GONE);
                    ((ChatViewHolder) holder).messageView.setVisibility(View.VISIBLE);
                    ((ChatViewHolder) holder).throwImageView.setVisibility(View.GONE);

                    // Normalizes the model in the same way as the user text path; the displayed
                    // text was already built with the placeholder above.
                    if (message.getMsg() == null){
                        message.setMsg("服务器传过来是空的");
                    }

                    // A non-zero roomId appends the blue label as the very last text, which is
                    // where buildSystemSpan places its trailing span.
                    if (message.getRoomId() != 0) {
                        spannedText = Html.fromHtml(htmlText + "<font color='#4990E2'>[进入游戏]</font>");
                    } else {
                        spannedText = Html.fromHtml(htmlText);
                    }
                    ((ChatViewHolder) holder).messageView.setText(buildSystemSpan(message.getRoomId()));
                    ((ChatViewHolder) holder).messageView.setHighlightColor(Color.TRANSPARENT);
                    ((ChatViewHolder) holder).messageView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }

    /**
     * Adds two click spans: one over the last "[进入游戏]".length() characters (6), and one over the
     * first userName.length() characters. It depends on spannedText and userName from the current
     * bind. When roomId is 0 the label is absent, and so is the first span. The caller sets
     * LinkMovementMethod so taps reach these spans, and a transparent highlight so they are not
     * tinted.
     */
    private SpannableString buildSystemSpan(final long roomid) {
        // Attached to the trailing label span; it captures roomid from this call.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomid == 99999900) {
                }
            }
        };
        // Attached to the span that starts at offset 0.
        View.OnClickListener listener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        // Copies the parsed HTML into a SpannableString so that spans can be added without
        // touching spannedText. Example: a 30-character text gives end 30 and start 24.
        SpannableString spanText = new SpannableString(spannedText);
        int end = spanText.length();
        int start = end - "[进入游戏]".length();
        if (roomid != 0) {
            spanText.setSpan(new ListenerSpan(listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spanText.setSpan(new SecondListenerSpan(listener2), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    //点击监听
    class ListenerSpan extends ClickableSpan implements View.OnClickListener {

        /**
         * The click target; each tap on the span is forwarded to it unchanged.
         */
        private final View.OnClickListener listener;

        public ListenerSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            listener.onClick(view);
        }

        //去除超链接的下划线
        @Override
        public void updateDrawState(TextPaint paint) {
        }
    }

    /**
     * Works like ListenerSpan. Its empty updateDrawState likewise keeps ClickableSpan's default
     * link color and underline off this range.
     */
    class SecondListenerSpan extends ClickableSpan implements View.OnClickListener{

        private final View.OnClickListener listener;

        public SecondListenerSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
