/*
 * Binds chat items from a list of RoomWorldInfoChat into reused row views in two modes. An item
 * with a name is a user message: it shows avatar, sex, level, VIP badge and time, and its body is
 * either text with emoticons or a thumbnail image. An item with no name is a broadcast: its markup
 * tags are rewritten into colored HTML. For a broadcast, bindChatItem leaves the parsed sender
 * name and the rendered text in the senderName and message fields, and buildClickableText reads
 * them right away to add tap spans, so those two steps must run in that order within one bind.
 * Tapping the room-entry span calls enterGameRoom, which asks GameApi for the room and opens a
 * ready screen based on the reply.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.activity.GameReady;
import com.caltarix.activity.GameReadyPrivate;
import com.caltarix.activity.GameWorldActivity;
import com.caltarix.activity.LookPhotoActivity;
import com.caltarix.activity.UserZoneActivity;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.GoRoomResult;
import com.caltarix.lib.model.RoomWorldInfoChat;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.LevelUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.UserIdUtils;
import com.caltarix.lib.utils.VipLevel;
import com.caltarix.widget.touch.EmoticonLoader;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.widget.touch.GameRoomNavigator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private Context context;
	private List<RoomWorldInfoChat> messages;
	/**
	 * Each "img" item's URL is appended once, on its first bind, and nothing clears it. Tapping an
	 * image uses the matching index.
	 */
	private List<String> photoUrls = new ArrayList<>();
	/**
	 * Set on each broadcast bind to the text inside the user-name tag, or null when the broadcast
	 * has none; buildClickableText sizes the name span from it.
	 */
	private String senderName;
	/**
	 * Rendered broadcast text, including the room-entry label when a room id is set; it is written
	 * just before buildClickableText reads it.
	 */
	private Spanned message;
	/**
	 * Broadcast text being rewritten tag by tag into HTML; it starts as the raw message on each
	 * broadcast bind.
	 */
	private String htmlText;

	public ChatAdapter(Context context, List<RoomWorldInfoChat> messages) {
		this.context = context;
		this.messages = messages;
	}

	/**
	 * Swaps the list reference only; nothing here tells the view to redraw, so the caller has to
	 * notify the adapter.
	 */
	public void setMessages(List<RoomWorldInfoChat> messages) {
		this.messages = messages;
	}

	/**
	 * Every row uses the same layout whatever the viewType.
	 */
	public ChatViewHolder createChatViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_gameworld_chat, parent, false);
		ChatViewHolder holder = new ChatViewHolder(view);
		return holder;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createChatViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindChatItem(holder, position);
	}

	/**
	 * A non-null name marks a user message and a null name marks a broadcast. Listeners, texts and
	 * visibilities are set again on every bind because holders are reused for other items.
	 */
	private void bindChatItem(RecyclerView.ViewHolder holder, int position) {
		if (messages == null) {
			return;
		}
		final RoomWorldInfoChat item = messages.get(position);
		((ChatViewHolder) holder).avatar.setOnClickListener(null);
		((ChatViewHolder) holder).avatar.setOnLongClickListener(null);
		// The avatar listeners are cleared just above so a reused row never keeps a previous
		// item's actions; the "police" head and a null head leave them cleared.
		if (item.getHeadImage() != null) {
			if (item.getHeadImage().equals("police")) {
				ImageLoader.loadImageWithPlaceholder(((ChatViewHolder) holder).avatar, item.getHeadImage(), R.drawable.icon);
			}else {
				ImageLoader.loadAvatar(((ChatViewHolder) holder).avatar, item.getHeadImage());
				((ChatViewHolder) holder).avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (item.getName() != null) {
							Intent intent2 = new Intent(context, UserZoneActivity.class);
							intent2.putExtra("class_id", String.valueOf(item.getUid()));
							context.startActivity(intent2);
						}
					}
				});
				// Long-press to mention is offered only on other users' rows. It casts context to
				// GameWorldActivity, so the long-press needs that activity as the adapter's
				// context.
				if (UserIdUtils.getUserId() != item.getUid()) {
					((ChatViewHolder) holder).avatar.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							// Writes "@name," into the activity's input and puts the cursor at its
							// end. For "Tom" the text is "@Tom," and the selection is 3 + 2 = 5. A
							// null name uses a fixed system mention instead.
							if (item.getName() == null) {
								((GameWorldActivity) context).updateSlidingHitRect().setText("@系统," );
								((GameWorldActivity) context).updateSlidingHitRect().setSelection("@系统,".length());
							} else {
								((GameWorldActivity) context).updateSlidingHitRect().setText("@" + item.getName()+ ",");
								((GameWorldActivity) context).updateSlidingHitRect().setSelection(item.getName().length() + 2);
							}
							// Returning true consumes the long press, so no click follows it.
							return true;
						}
					});
				}
			}
		} else {
			ImageLoader.loadImageWithPlaceholder(((ChatViewHolder) holder).avatar, item.getHeadImage(), R.drawable.icon_copy_niao_xitong);
		}
		if (item.getName() != null) {
			((ChatViewHolder) holder).nameView.setText(item.getName());
			((ChatViewHolder) holder).sexIcon.setVisibility(View.VISIBLE);
			((ChatViewHolder) holder).pointIcon.setVisibility(View.VISIBLE);
			// Sex 1 gets one icon; every other value, including 0, gets the other.
			if (item.getSex() == 1) {
				((ChatViewHolder) holder).sexIcon.setImageResource(R.mipmap.man);
			} else {
				((ChatViewHolder) holder).sexIcon.setImageResource(R.mipmap.woman);
			}
			Resources res = context.getResources();
			// The level icon is found by resource name: "level_" plus the level LevelUtils derives
			// from the points, looked up among this app's drawables and decoded to a bitmap on
			// every bind.
			Bitmap icon = BitmapFactory.decodeResource(res, res.getIdentifier("level_" + LevelUtils.toLevel(item.getPoint()), "drawable", context.getPackageName()));
			((ChatViewHolder) holder).pointIcon.setImageBitmap(icon);
			// VIP 0 hides the badge; any other value shows a drawable named "vip" plus the
			// computed level, found the same way.
			if (item.getVip() == 0) {
				((ChatViewHolder) holder).vipIcon.setVisibility(View.GONE);
			}else {
				((ChatViewHolder) holder).vipIcon.setVisibility(View.VISIBLE);
				Resources res2 = context.getResources();
				Bitmap icon2 = BitmapFactory.decodeResource(res2, res2.getIdentifier("vip" + VipLevel.calculateLevel(item.getVip()), "drawable", context.getPackageName()));
				((ChatViewHolder) holder).vipIcon.setImageBitmap(icon2);
			}
			// The pattern yields 11 characters, as in "MM-dd HH:mm"; taking the last five keeps
			// only the HH:mm time. A new formatter is created on each bind.
			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
			String dateString = format.format((item.getUpdateTime()));
			Log.e("==============", "=========dateString=======" + dateString);

			((ChatViewHolder) holder).timeView.setText("" + dateString.substring(dateString.length() - 5, dateString.length()));

			long userId = UserIdUtils.getUserId();

			// Own messages get the blue bubble and others the white one; the text color is the
			// same in both.
			if (item.getUid() == userId) {
				((ChatViewHolder) holder).messageView.setBackgroundResource(R.drawable.act_world_chat_item_qipao_blue);
				((ChatViewHolder) holder).messageView.setTextColor(context.getResources().getColor((R.color.give_ans_txt)));

			} else {
				((ChatViewHolder) holder).messageView.setBackgroundResource(R.drawable.act_world_chat_item_qipao_white);
				((ChatViewHolder) holder).messageView.setTextColor(context.getResources().getColor((R.color.give_ans_txt)));
			}

			// Only the "txt" and "img" formats set the body views; for any other format they keep
			// whatever the previous bind left.
			if (item.getFmt().equals("txt")) {
				((ChatViewHolder) holder).imageLeft.setVisibility(View.GONE);
				((ChatViewHolder) holder).messageView.setVisibility(View.VISIBLE);
				((ChatViewHolder) holder).throwImage.setVisibility(View.GONE);
				if (item.getMessage() == null) {
					item.setMsg("服务器传过来是空的");
				}
				// For "@Tom,hi" the prefix "@Tom," (length 5) goes to setEmojiText as the last
				// argument. With no comma the prefix is empty and 0 is passed.
				if (item.getMessage().startsWith("@")) {
					// The prefix runs from the "@" at index 0 through the first comma, and its
					// length tells the emoticon loader how many leading characters form the
					// mention.
					int atIndex = item.getMessage().indexOf("@");
					int commaIndex = item.getMessage().indexOf(",");
					String maohao = item.getMessage().substring(atIndex, commaIndex + 1);
					SpannableStringBuilder spannableString = new SpannableStringBuilder(item.getMessage());
					new EmoticonLoader();
					EmoticonLoader.loadEmoticonWithHighlight(context, ((ChatViewHolder) holder).messageView, spannableString, 0, item.getMessage().length(), 0, R.array.array_expression, false, 0, maohao.length());
				} else {
					SpannableStringBuilder spannableString2 = new SpannableStringBuilder(item.getMessage());
					new EmoticonLoader();
					EmoticonLoader.loadEmoticon(context, ((ChatViewHolder) holder).messageView, spannableString2, 0, item.getMessage().length(), 0, R.array.array_expression, false);
				}
			} else if (item.getFmt().equals("img")) {
				((ChatViewHolder) holder).imageLeft.setVisibility(View.VISIBLE);
				((ChatViewHolder) holder).messageView.setVisibility(View.GONE);
				((ChatViewHolder) holder).throwImage.setVisibility(View.GONE);
				ImageLoader.loadThumbnail(((ChatViewHolder) holder).imageLeft, item.getMessage());
				// Adding each URL once keeps indexes stable, and a repeated URL maps to its first
				// index.
				if (!photoUrls.contains(item.getMessage())) {
					photoUrls.add(item.getMessage());
				}
				//点击图片查看大图
				((ChatViewHolder) holder).imageLeft.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Finds this item's URL in photoUrls and passes the whole list plus that
						// index, so the viewer opens on this image among every image bound so far.
						// The cast holds because the field is created as an ArrayList.
						for (int i = 0; i < photoUrls.size(); i++) {
							if (photoUrls.get(i).equals(item.getMessage())) {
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
		} else {


			//广播消息
			((ChatViewHolder) holder).nameView.setText("系统广播");
			//隐藏
			((ChatViewHolder) holder).sexIcon.setVisibility(View.GONE);
			((ChatViewHolder) holder).pointIcon.setVisibility(View.GONE);
			((ChatViewHolder) holder).vipIcon.setVisibility(View.GONE);

			SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm");
			String dateString2 = format2.format((item.getUpdateTime()));
			Log.e("==============", "=========dateString2=======" + dateString2);

			((ChatViewHolder) holder).timeView.setText("" + dateString2.substring(dateString2.length() - 5, dateString2.length()));

			if (item.getMessage() == null) {
				item.setMsg("服务器传过来是空的");
			}
			String cString = item.getMessage();
			((ChatViewHolder) holder).messageView.setBackgroundResource(R.drawable.act_world_chat_item_qipao_white);
			((ChatViewHolder) holder).messageView.setTextColor(context.getResources().getColor(R.color.ff5));

			//把广播中的标签替换成带颜色的html
			senderName = null;
			// Tags are handled in a fixed order: user name, game, coins, VIP level. Each step
			// finds the opening and closing tag, cuts the value by the tag length and swaps the
			// whole tagged text for a colored font element. For example,
			// "<!#^ZbUserName>Tom</!#^ZbUserName> won" gives senderName "Tom", taken from start +
			// 15, and the cut ends at end + 16. Only the first occurrence's offsets are read, but
			// replace swaps every copy of that exact tagged text.
			htmlText = cString;
			if (cString.indexOf("<!#^ZbUserName>") > -1) {
				int nameStart = cString.indexOf("<!#^ZbUserName>");
				int nameEnd = cString.indexOf("</!#^ZbUserName>");
				senderName = cString.substring(nameStart + 15, nameEnd);
				String cha = cString.substring(nameStart, nameEnd + 16);
				htmlText = cString.replace(cha, "<font color='#4990E2'>" + senderName +"</font>");
			}
			// This step starts from htmlText, which starts as the raw text and is updated by the user-name step above.
			// Offsets come from cString, but the cut-out tagged text is replaced inside htmlText.
			// Game tags are 11 and 12 characters long.
			if (htmlText.indexOf("<!#^ZbGame>") > -1) {
				int gameStart = cString.indexOf("<!#^ZbGame>");
				int gameEnd = cString.indexOf("</!#^ZbGame>");

				String gameName = cString.substring(gameStart + 11, gameEnd);
				String cha2 = cString.substring(gameStart, gameEnd + 12);
				htmlText = htmlText.replace(cha2, "<font color='#FFA322'>" + gameName +"</font>");
			}
			// The coin tag is 14 characters and its closing tag 15, so the value starts at start +
			// 14 and the cut ends at end + 15.
			if (htmlText.indexOf("<!#^ZbWinCoin>") > -1) {
				int coinStart = cString.indexOf("<!#^ZbWinCoin>");
				int coinEnd = cString.indexOf("</!#^ZbWinCoin>");
				String coin = cString.substring(coinStart + 14, coinEnd);
				String cha3 = cString.substring(coinStart, coinEnd +15);
				htmlText = htmlText.replace(cha3, "<font color='#F6A623'>" + coin +"</font>");
			}
			// The VIP level tags are 15 and 16 characters long, the same lengths as the user-name
			// tags.
			if (htmlText.indexOf("<!#^ZbVipLevel>") > -1) {
				int vipStart = cString.indexOf("<!#^ZbVipLevel>");
				int vipEnd = cString.indexOf("</!#^ZbVipLevel>");
				String vip = cString.substring(vipStart + 15, vipEnd);
				String cha4 = cString.substring(vipStart, vipEnd +16);
				htmlText = htmlText.replace(cha4, "<font color='#F6A623'>" + vip +"</font>");
			}
			if (item.getFmt().equals("txt")) {
				((ChatViewHolder) holder).imageLeft.setVisibility(View.GONE);
				((ChatViewHolder) holder).messageView.setVisibility(View.VISIBLE);
				((ChatViewHolder) holder).throwImage.setVisibility(View.GONE);
				if (item.getMessage() == null) {
					item.setMsg("服务器传过来是空的");
				}
				// A non-zero room id appends a blue entry label that becomes the tap target in
				// buildClickableText. Html.fromHtml drops the font tags, so the label's visible
				// characters end the text.
				if (item.getRoomId() != 0) {
					message = Html.fromHtml(htmlText + "<font color='#4990E2'>[进入游戏]</font>");
				}else {
					message = Html.fromHtml(htmlText);
				}
				((ChatViewHolder) holder).messageView.setText( buildClickableText(item.getRoomId()));
				((ChatViewHolder) holder).messageView.setHighlightColor(Color.TRANSPARENT);
				((ChatViewHolder) holder).messageView.setMovementMethod(LinkMovementMethod.getInstance());

			}
		}
	}

	/**
	 * The parameter receives the room id. With a non-zero room id the action span covers the last
	 * six characters of message. When a sender name was found, a span with no action covers the
	 * first senderName.length() characters, which
	 * assumes the sender name opens the rendered text. LinkMovementMethod, set by the caller, is
	 * what routes taps to these spans.
	 */
	private SpannableString buildClickableText(final long userId) {
		// The room value 99999900 goes to the hero fight entry with 133; any other non-zero id is
		// looked up as a game room.
		View.OnClickListener lintener1 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userId == 99999900) {
					GameRoomNavigator.enterHeroFight(context,  133);
				}else {
					enterGameRoom(String.valueOf(userId));
				}
			}
		};
		// Empty action: taps on the name span are taken without doing anything.
		View.OnClickListener lintener2 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};

		SpannableString spannable = new SpannableString(message);
		//末尾6个字符为"[进入游戏]"
		int indexStart = spannable.length() - 6;
		int indexEnd = spannable.length();
		ClickableSpan span = new ActionSpan(lintener1);
		if (userId != 0) {
			spannable.setSpan(span, indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		ClickableSpan nameSpan = new NameSpan(lintener2);
		if (senderName != null) {
			spannable.setSpan(nameSpan, 0, senderName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	@Override
	public int getItemCount() {
		// The list must be non-null here; the null check in bindChatItem does not cover this call.
		return messages.size();
	}

	/**
	 * Looks the room up with the saved access token. On reply code 0, a type 132 room is entered
	 * only while its status is 1, otherwise a toast is shown; other types are entered directly. A
	 * non-zero code does nothing, and a failed call shows a toast.
	 */
	private void enterGameRoom(final String roomId){
		GameApi.searchRoom(PrefsUtils.getPrefs().getString("access_token_key",null),Long.valueOf(roomId)).enqueue(new ResponseCallback() {

			@Override
			public void onSuccess(BaseResponse response) {
				GoRoomResult goRoomResult = (GoRoomResult) response;
				if (goRoomResult.getCode() == 0){
					if(goRoomResult.getData().getType()==132){
						if (goRoomResult.getData().getStatus()==1) {
							Intent intent;
							// owner uid 0 opens the public ready screen; any other value opens
							// the private one.
							if (goRoomResult.getData().getUid() == 0) {
								intent = new Intent(context, GameReady.class);
							} else {
								intent = new Intent(context, GameReadyPrivate.class);
							}
							intent.putExtra("roomId", roomId);
							context.startActivity(intent);
							// The room's type id is stored in preferences after the screen starts;
							// commit writes it synchronously.
							PrefsUtils.getPrefs().edit().putInt("game_typeid", goRoomResult.getData().getType()).commit();
						}else {
							MessageUtils.showToast("吹牛游戏已开局,中途不能进入哦！",Toast.LENGTH_SHORT);
						}
					}else {
						Intent intent;
						if (goRoomResult.getData().getUid() == 0) {
							intent = new Intent(context, GameReady.class);
						} else {
							intent = new Intent(context, GameReadyPrivate.class);
						}
						intent.putExtra("roomId", roomId);
						context.startActivity(intent);
						PrefsUtils.getPrefs().edit().putInt("game_typeid", goRoomResult.getData().getType()).commit();
					}

				}
			}
			@Override
			public void onFailure(BaseResponse response) {
				MessageUtils.showToast("游戏已开始", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Both span classes forward clicks to their listener and override updateDrawState with an
	 * empty body. The spanned text therefore keeps the colors from the HTML and gets no link
	 * underline or link color.
	 */
	class NameSpan extends ClickableSpan implements View.OnClickListener{
		private final View.OnClickListener listener;
		public NameSpan(View.OnClickListener listener) {
			this.listener = listener;
		}
		@Override public void onClick(View widget)
		{
			listener.onClick(widget);
		}
		@Override public void updateDrawState(TextPaint ds)
		{
		}
	}
	/**
	 * Same shape as NameSpan; this one is used for the room-entry label.
	 */
	class ActionSpan extends ClickableSpan implements View.OnClickListener{
		private final View.OnClickListener listener;
		public ActionSpan(View.OnClickListener listener) {
			this.listener = listener;
		}
		@Override public void onClick(View widget)
		{
			listener.onClick(widget);
		}
		@Override public void updateDrawState(TextPaint ds)
		{
		}
	}

	/**
	 * Looks up each row view once when the holder is made, so binding only sets values.
	 */
	public class ChatViewHolder extends RecyclerView.ViewHolder {
		public ImageView avatar;
		public TextView nameView;
		public TextView messageView;
		public ImageView imageLeft;
		public ImageView throwImage;
		public ImageView vipIcon;
		public ImageView pointIcon;
		public ImageView sexIcon;
		public TextView timeView;

		public ChatViewHolder(View itemView) {
			super(itemView);
			avatar = (ImageView) itemView.findViewById(R.id.gamereadychatheadimage);
			nameView = (TextView) itemView.findViewById(R.id.gamereadychatname);
			messageView = (TextView) itemView.findViewById(R.id.gamereadychatmessage);
			imageLeft = (ImageView) itemView.findViewById(R.id.chat_img_left);
			throwImage = (ImageView) itemView.findViewById(R.id.gamereadythrowimage);
			vipIcon = (ImageView) itemView.findViewById(R.id.game_world_chat_name_vip);
			pointIcon = (ImageView) itemView.findViewById(R.id.game_world_chat_name_point);
			sexIcon = (ImageView) itemView.findViewById(R.id.game_world_chat_name_sex);
			timeView = (TextView) itemView.findViewById(R.id.game_world_chat_name_time);
		}
	}
}
