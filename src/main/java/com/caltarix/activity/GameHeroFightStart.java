/*
 * Runs an eight-seat betting room in which the player picks a chip value, taps a seat to stake
 * coins, and follows rounds that the server pushes over the room connection. EventBus subscribers
 * hand room snapshots and single actor events to roomHandler, which updates state on the main
 * thread. That handler starts countdowns, locks betting, runs a rolling seat highlight through
 * animHandler, and six seconds later shows the MVP or full-house result and posts chat lines.
 * Per-round betting state lives in seatBetState, betAmounts and totalBet, and each round start
 * clears it. idleHandler polls once a second and leaves the room after inactivity, and sharing
 * captures the screen, shrinks it and builds a QR-overlaid image and a cropped preview.
 */
package com.caltarix.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.adapter.MvpRecordAdapter;
import com.caltarix.callback.UserInfoCallback;
import com.caltarix.lib.BaseApplication;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.api.MessageBuilder;
import com.caltarix.lib.config.ChannelConstants;
import com.caltarix.lib.connection.ChatConnection;
import com.caltarix.lib.model.GameInfoNooneArtors;
import com.caltarix.lib.model.GameModels;
import com.caltarix.lib.model.GameRecordResult;
import com.caltarix.lib.model.MyArrayResponse;
import com.caltarix.lib.model.RoomInfoChat;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.event.GameEventSender;
import com.caltarix.lib.utils.BitmapUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.ProcessUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.lib.utils.ScreenUtils;
import com.caltarix.lib.utils.UserIdUtils;
import com.caltarix.lib.widget.animation.BeautyNumberView;
import com.caltarix.lib.AppActivityManager;
import com.caltarix.recyclerview.base.MyLinearLayoutManager;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.dialog2.ShareDialog;
import com.caltarix.widget.chat.buttom.expression.GameHeroFightChatButtom;
import com.caltarix.widget.share.QqSharePopup;
import com.caltarix.widget.share.WeChatSharePopup;
import com.bumptech.glide.Glide;
import com.google.gson.internal.LinkedTreeMap;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class GameHeroFightStart extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Message kinds handed to appendSystemMessage, which compares its messageType argument against
	 * these values to pick the chat text.
	 */
	private static int MVP_MESSAGE = 0x3de;
	private static int JOIN_MESSAGE = 0x3df;
	private static int FULL_HOUSE_MESSAGE = 0x3e0;

	private ImageView coinAddButton;
	private RelativeLayout aceLayout;
	private ImageView aceImage;
	private Button aceShareButton;
	private ImageView centerImage;
	private BeautyNumberView countNumberView;
	/**
	 * Avatars in the centre ring; highlightSeat shows exactly one of them at a time during the
	 * roll, and loadSeatAvatars fills them with hero pictures.
	 */
	private CircleImageView seat1Icon, seat2Icon, seat3Icon, seat4Icon, seat5Icon, seat6Icon, seat7Icon, seat8Icon;
	/**
	 * Filled in bindViews in seat order, so index i is seat i + 1; the same holds for seatLayouts,
	 * userLayouts, userBgs and userBetTexts, and the seat loops rely on it.
	 */
	private List<CircleImageView> seatIcons;
	private RelativeLayout seat1Layout, seat2Layout, seat3Layout, seat4Layout, seat5Layout, seat6Layout, seat7Layout, seat8Layout;
	private ArrayList<RelativeLayout> seatLayouts;
	private RelativeLayout maskLayout;
	private RelativeLayout mvpShareLayout,mvpImageLayout;
	private CircleImageView mvpIcon;
	private TextView mvpName;
	private TextView mvpMoney;
	private LinearLayout selfMvpLayout;
	private CircleImageView user1Icon, user2Icon, user3Icon, user4Icon, user5Icon, user6Icon, user7Icon, user8Icon;
	private TextView user1Name, user2Name, user3Name, user4Name, user5Name, user6Name, user7Name, user8Name;
	private RelativeLayout user1Layout, user2Layout, user3Layout, user4Layout, user5Layout, user6Layout, user7Layout, user8Layout;
	/**
	 * The tappable bet targets; the in drawable marks a seat that holds a stake this round, and
	 * resetRound puts back the out drawable.
	 */
	private ImageView user1Bg, user2Bg, user3Bg, user4Bg, user5Bg, user6Bg, user7Bg, user8Bg;
	private TextView user1BetText, user2BetText, user3BetText, user4BetText, user5BetText, user6BetText, user7BetText, user8BetText;
	private Button money10Button, money100Button, money1000Button, money5000Button;
	/**
	 * Exactly one of these is selected at a time via selectBetButton, and placeBet parses the
	 * selected button's text as the chip value.
	 */
	private ArrayList<Button> moneyButtons;
	private TextView dayDataText, coinText;
	/**
	 * Local coin balance; loadCoinBalance overwrites it with the server value and placeBet lowers
	 * it after each accepted stake.
	 */
	private int userCoin;
	private Button shareButton;
	private LinearLayout settingButton;
	private GameHeroFightChatButtom chatButtom;
	private View dragLayout;
	private ImageView dragImage;
	private int screenWidth;
	/**
	 * Set once by computeChatOffsets on the first window focus.
	 */
	private int chatTopOffset, chatButtomOffset;
	RecyclerView chatRecycler;
	private MyLinearLayoutManager chatLayoutManager;
	private ChatMessageAdapter chatAdapter;
	private boolean isFirstFocus;
	private String accessToken;
	private long userId;
	/**
	 * Actors in the room: a snapshot replaces the list, a join event appends to it, and chat
	 * events look up nicknames in it by uid.
	 */
	private ArrayList<GameInfoNooneArtors> roomPlayers;
	private ArrayList<GameInfoNooneArtors> bufferedPlayers;
	/**
	 * Seat number 1..8 mapped to whether a stake is on it this round; initClickListeners and
	 * resetRound keep all eight keys present, so get() never unboxes a missing value.
	 */
	private Map<Integer, Boolean> seatBetState;
	private List<ImageView> userBgs;
	/**
	 * Running stake total per seat, keyed by that seat's bet TextView; bindViews and resetRound
	 * seed each one with 0 so placeBet can add to it.
	 */
	private Map<TextView, Integer> betAmounts;
	private List<RelativeLayout> userLayouts;
	private List<TextView> userBetTexts;
	private Intent roomIntent;
	private long roomId;
	private int gameTypeId;
	private BaseApplication app;
	private ChatConnection connection;
	private Handler roomHandler;
	/**
	 * Winners from the result event; element 0 is matched against selfName and element 1 is shown
	 * as the amount won.
	 */
	private List<String[]> winnerList;
	private Bitmap screenBitmap;
	private Bitmap shareBitmap;
	private WeChatSharePopup shareDialog;
	private Bitmap shareCropBitmap;
	private int screenHeight;
	private AnimationDrawable aceAnimation;
	private SoundPool soundPool;
	private SharedPreferences prefs;
	private AlertDialog settingDialog;
	private RelativeLayout quitRoomLayout;
	/**
	 * Hero list from the server, where index i belongs to seat i + 1; prepareMvpVoice and
	 * loadSeatAvatars index it that way.
	 */
	private List<MyArrayResponse.MyArrayData.MyArrayItem> players;
	private AlertDialog roleDialog;
	private AlertDialog mvpRecordDialog;
	private RecyclerView mvpRecordRecycler;
	private MediaPlayer bgMusicPlayer, voicePlayer;
	private boolean effectOn, bgMusicOn;
	private int bgMusicPosition;
	private String selfName;
	/**
	 * The current player's winner entry, read by showRoundPhase only when isSelfWinner is true.
	 */
	private String[] selfWinner;
	private NumberCountDownTimer countDownTimer;
	/**
	 * Sound keys 1..5 map to the sample ids returned by SoundPool.load; onResume rebuilds the map
	 * because onPause releases the pool.
	 */
	HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
	private String mvpVoiceUrl;
	private String mvpNickname;
	/**
	 * Lottery value from the result event: 0 selects the full-house branch, and any other value is
	 * a seat number used to index players.
	 */
	private int mvpSeat;
	private ShareDialog sharePictureHelper;
	boolean isSelfWinner = false;
	/**
	 * A single Timer that schedules the delayed result display; quitRoom and onDestroy cancel it.
	 */
	private Timer countTimer;
	private TimerTask countTask;
	/**
	 * Sum of this player's stakes in the current round; placeBet rejects a chip that would push it
	 * past 5000, and applyStakes rebuilds it from a snapshot.
	 */
	private int totalBet = 0;
	private int roundCounter = 0;
	/**
	 * True between onResume and onPause; onCreate seeds it from effectOn, and showRoundPhase needs
	 * it before playing result sounds.
	 */
	boolean isResumed;
	/**
	 * Counts reward-sound plays in the current roll so animHandler plays it at most on the first
	 * steps; round start resets it to 0.
	 */
	int effectPlayCount = 0;

	/**
	 * Milliseconds of the roll scheduled so far; scheduleCoinAnimation uses it to pick the step
	 * delay and to stop at 6500.
	 */
	int animTime = 0;
	/**
	 * Step counter of the roll; taken modulo 8 it picks the highlighted seat, and it is never
	 * reset, so each roll starts where the last one stopped.
	 */
	int animIndex = 0;

	/**
	 * Drives the rolling highlight: every message 11 runs one step, and scheduleCoinAnimation
	 * posts the next message until the roll ends.
	 */
	Handler animHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 11:

					if (isTopActivity(GameHeroFightStart.this, GameHeroFightStart.class.getName())) {
						if (effectOn && effectPlayCount < 1) {
							// The sample plays on a new thread and effectPlayCount is bumped
							// there; once it is 1, later steps of the same roll skip the sound.
							new Thread() {
								@Override
								public void run() {
									super.run();
									effectPlayCount++;
									soundPool.play(soundIds.get(3), 1, 1, 0, 0, 1);
								}
							}.start();

						}

					}
					// Runs whether or not this screen is on top, so the roll keeps its timing in
					// the background.
					scheduleCoinAnimation();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Order matters: the window flags precede setContentView, initIdleTimer creates idleHandler
	 * before its first message, and bindViews binds the views before requests whose callbacks
	 * write to them.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		AppActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_game_hero_fight);
		getSupportActionBar().hide();
		EventBus.getDefault().register(this);
		lastActiveTime = System.currentTimeMillis();
		initIdleTimer();
		prefs = getSharedPreferences("game_mediaplayer", Activity.MODE_PRIVATE);
		bgMusicOn = prefs.getBoolean("GameHeroFightMusicBg", true);
		effectOn = prefs.getBoolean("GameHeroFightMusicEffect", true);
		isResumed = effectOn;
		// First idle check runs after 500 ms; from then on the handler reposts itself every
		// second.
		idleHandler.sendEmptyMessageDelayed(1, 500);
		// Allows up to five streams at once; sample ids are kept under keys 1..5 in soundIds.
		soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
		soundIds.put(1, soundPool.load(this, R.raw.backmusic, 1));
		soundIds.put(2, soundPool.load(this, R.raw.bet, 1));
		soundIds.put(3, soundPool.load(this, R.raw.gameopenreward, 1));
		soundIds.put(4, soundPool.load(this, R.raw.gameopenace, 1));
		soundIds.put(5, soundPool.load(this, R.raw.timecoundown, 1));
		roomPlayers = new ArrayList<GameInfoNooneArtors>();
		bufferedPlayers = new ArrayList<GameInfoNooneArtors>();
		seatBetState = new HashMap<Integer, Boolean>();
		userBgs = new ArrayList<ImageView>();
		betAmounts = new HashMap<TextView, Integer>();
		userLayouts = new ArrayList<RelativeLayout>();
		userBetTexts = new ArrayList<TextView>();
		seatLayouts = new ArrayList<RelativeLayout>();
		seatIcons = new ArrayList<CircleImageView>();
		isFirstFocus = true;
		accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
		userId = UserIdUtils.getUserId();
		roomIntent = getIntent();
		// The room id arrives as a string extra; a missing or non-numeric value makes
		// Integer.valueOf throw here.
		roomId = Integer.valueOf(roomIntent.getStringExtra("roomId"));
		// Channel value used for stake messages; quitRoom writes it back to 0.
		gameTypeId = PrefsUtils.getPrefs().getInt("game_typeid", 0);
		app = BaseApplication.getInstance();
		connection = app.getUserInfo();
		players = new ArrayList<MyArrayResponse.MyArrayData.MyArrayItem>();
		bindViews();
		requestRoomInfo();
		loadPlayerList();
		initClickListeners();
		initChatHandler();
		// Applies the saved music preference; onResume starts the music again when it is on.
		if(bgMusicOn){
			playBgMusic();
		}else {
			pauseBgMusic();
		}
	}

	/**
	 * Always builds a fresh player that resumes from bgMusicPosition, because pauseBgMusic stops
	 * the old one and a stopped MediaPlayer cannot simply start again. An existing player is
	 * released first, so only one ever holds the track.
	 */
	public void playBgMusic() {
		if (bgMusicPlayer != null) {
			bgMusicPlayer.release();
			bgMusicPlayer = MediaPlayer.create(this, R.raw.backmusic);
			bgMusicPlayer.seekTo(bgMusicPosition);
			bgMusicPlayer.start();
			bgMusicPlayer.setLooping(true);
		} else {
			bgMusicPlayer = MediaPlayer.create(this, R.raw.backmusic);
			bgMusicPlayer.seekTo(bgMusicPosition);
			bgMusicPlayer.start();
			bgMusicPlayer.setLooping(true);

		}

	}

	/**
	 * Saves the playback position before stopping, so the next playBgMusic resumes from there;
	 * with no player it does nothing.
	 */
	public void pauseBgMusic() {
		if (bgMusicPlayer != null) {
			bgMusicPosition = bgMusicPlayer.getCurrentPosition();
			bgMusicPlayer.stop();
		}
	}

	/**
	 * Left empty so the back key does nothing; the room is left only through the quit entry in
	 * settings or the idle timeout.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Releases everything the screen owns: EventBus registration, the idle loop, both media
	 * players, the sound pool and the result timer.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (idleHandler != null) {
			idleHandler.removeMessages(0x001);
		}
		if (bgMusicPlayer != null) {
				bgMusicPlayer.release();
				bgMusicPlayer = null;
		}
		if (voicePlayer != null) {
			voicePlayer.release();
			voicePlayer = null;
		}

		if(soundPool != null){
			soundPool.release();
		}
		if (countTimer != null) {
			countTimer.cancel();
		}
		AppActivityManager.getInstance().removeActivity(this);
	}

	/**
	 * Time of the last bet or of the last foreground or background switch; idleHandler measures
	 * inactivity from it.
	 */
	private long lastActiveTime;
	private boolean isActive;
	private Handler idleHandler;

	/**
	 * Builds a one-second polling loop. isActive holds the foreground state seen on the previous
	 * tick, and each change resets lastActiveTime, so duration counts from the last switch or bet.
	 * For example, after 300 s in the foreground without a bet, the second check quits the room.
	 */
	public void initIdleTimer() {
		isActive = false;
		idleHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				long duration = System.currentTimeMillis() - lastActiveTime;
				if (!isActive) {
					if (ProcessUtils.isAppInForeground(GameHeroFightStart.this, "GameHeroFightStart")) {
						lastActiveTime = System.currentTimeMillis();
						isActive = true;
					}
				} else {
					if (!ProcessUtils.isAppInForeground(GameHeroFightStart.this, "GameHeroFightStart")) {
						lastActiveTime = System.currentTimeMillis();
						isActive = false;
					}
				}
				duration = System.currentTimeMillis() - lastActiveTime;

				// This is true once the elapsed whole seconds reach 120. From then on the room
				// is left only if this screen is in the background.
				if (duration / 1000 >= 120) {
					// exit from game
					if (!ProcessUtils.isAppInForeground(GameHeroFightStart.this, "GameHeroFightStart") && connection != null) {
						quitRoom();
					}

				}

				// Unlike the 120-second rule, this one applies in the foreground as well.
				if (duration / 1000 >= 300) {
					if (connection != null) {
						quitRoom();
					}

				}
				// Removing before sending keeps at most one pending tick, even if the handler runs
				// early.
				idleHandler.removeMessages(0x001);
				idleHandler.sendEmptyMessageDelayed(0x001, 1000);

			};
		};
	}

	/**
	 * Sends one stake of amount coins on the given seat over the game-type channel; the server
	 * decides whether it counts.
	 */
	private void sendBet(int seat, int amount) {
		JSONObject stakeRequest = MessageBuilder.stakePayload(roomId, seat, amount);
		GameEventSender.send(connection, gameTypeId, this, stakeRequest);
	}

	/**
	 * Asks to enter the room over the room channel; without a connection nothing is sent.
	 */
	private void requestRoomInfo() {
		if (connection != null) {
			JSONObject enterRequest = MessageBuilder.enterRoomPayload(roomId);
			GameEventSender.send(connection, ChannelConstants.ChannelType.ROOM.getValue(), this, enterRequest);
		}
	}

	/**
	 * Fetches the hero list and, when the code is 0, shows avatars and names on the eight bet
	 * seats by index. The list needs at least eight entries or get throws. It runs at start and
	 * again at every round start.
	 */
	private void loadPlayerList() {
		GameApi.getSlotHero(accessToken).execute(new ResponseCallback() {
			@Override
			public void onError(BaseResponse response) {
				handleFailure((MyArrayResponse) response);
			}

			@Override
			public void onSuccess(BaseResponse response) {
				handleSuccess((MyArrayResponse) response);
			}

			public void handleSuccess(MyArrayResponse response) {
				if (response.getCode() == 0) {
					List<MyArrayResponse.MyArrayData.MyArrayItem> rows = response.getData().getList();
					// Empties the previous list object before the reference moves to the new rows.
					players.clear();
					players = rows;
					Glide.with(BaseApplication.appContext).load(rows.get(0).getPicUrl()).into(user1Icon);
					Glide.with(BaseApplication.appContext).load(rows.get(1).getPicUrl()).into(user2Icon);
					Glide.with(BaseApplication.appContext).load(rows.get(2).getPicUrl()).into(user3Icon);
					Glide.with(BaseApplication.appContext).load(rows.get(3).getPicUrl()).into(user4Icon);
					Glide.with(BaseApplication.appContext).load(rows.get(4).getPicUrl()).into(user5Icon);
					Glide.with(BaseApplication.appContext).load(rows.get(5).getPicUrl()).into(user6Icon);
					Glide.with(BaseApplication.appContext).load(rows.get(6).getPicUrl()).into(user7Icon);
					Glide.with(BaseApplication.appContext).load(rows.get(7).getPicUrl()).into(user8Icon);
					user1Name.setText(rows.get(0).getName());
					user2Name.setText(rows.get(1).getName());
					user3Name.setText(rows.get(2).getName());
					user4Name.setText(rows.get(3).getName());
					user5Name.setText(rows.get(4).getName());
					user6Name.setText(rows.get(5).getName());
					user7Name.setText(rows.get(6).getName());
					user8Name.setText(rows.get(7).getName());

				}
			}

			// Errors are ignored, so players keeps the previous round's heroes.
			public void handleFailure(MyArrayResponse response) {

			}
		});
	}

	/**
	 * Creates the main-thread handler for server events: what 22 carries one actor event,
	 * dispatched by its shId, and what 55 carries a full room snapshot.
	 */
	private void initChatHandler() {
		roomHandler = new Handler() {
			@Override
			@TargetApi(21)
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 22: {
						GameInfoNooneArtors actor = (GameInfoNooneArtors) msg.obj;
						// shId 1 posts a welcome and records the actor, 4 is a chat line, 170
						// opens a round, 171 closes betting, and 172 carries the result.
						switch (actor.getShId()) {
							case 1:
								appendSystemMessage(actor.getNickname(), 0, JOIN_MESSAGE);
								roomPlayers.add(actor);
								break;
							case 4: {
								RoomInfoChat chatMessage = new RoomInfoChat();
								chatMessage.setNameText(actor.getNickname());
								// The room list's nickname wins over the one in the event when the
								// uid matches; otherwise the event's nickname stays.
								for (GameInfoNooneArtors player : roomPlayers) {
									if (player.getUid() == actor.getUid()) {
										chatMessage.setNameText(player.getNickname());
										break;
									}
								}
								chatMessage.setFmt(actor.getFormat());
								chatMessage.setMsg(actor.getMessage());
								chatAdapter.addMessage(chatMessage);
								// Keeps the newest chat line in view.
								if (chatAdapter.getItemCount() != 0) {
									int positionIndex = chatAdapter.getItemCount() - 1;
									chatRecycler.scrollToPosition(positionIndex);
								}
								break;
							}
							case 170:

								// Reread at each round start so a change made in settings applies
								// from the next round; the reset count lets the reward sound play
								// again.
								effectOn = prefs.getBoolean("GameHeroFightMusicEffect", true);
								effectPlayCount = 0;
								if (aceAnimation != null) {
									aceAnimation.stop();
									aceAnimation = null;
								}
								settingButton.setClickable(true);
								coinAddButton.setClickable(true);
								aceLayout.setVisibility(View.GONE);
								mvpShareLayout.setVisibility(View.GONE);
								selfMvpLayout.setVisibility(View.GONE);
								aceShareButton.setVisibility(View.GONE);
								isSelfWinner = false;
								// The hero list is reloaded because the heroes on the seats can
								// change each round.
								loadPlayerList();
								// Cleared before resetRound so the 5000-coin cap in placeBet
								// counts only this round's stakes.
								totalBet = 0;
								resetRound();
								dayDataText.setText("第" + actor.getBetNo() + "场");
								loadCoinBalance(coinText);
								// The limit comes in seconds and is turned into milliseconds, e.g.
								// 30 becomes a 30000 ms countdown.
								int startTime = actor.getLimit();
								startCountDown(startTime * 1000);
								break;
							case 171:
								// Calling onFinish directly sets the counter to 0 at once.
								if (countDownTimer != null) {
									countDownTimer.onFinish();
								}
								// Betting stays locked until the next round start runs resetRound.
								setBettingEnabled(false);
								settingButton.setClickable(false);
								coinAddButton.setClickable(false);
								maskLayout.setVisibility(View.VISIBLE);
								loadSeatAvatars();
								// Lifts the seats that hold stakes in the centre ring;
								// showRoundPhase lowers them again.
								raiseSelectedSeats();

								break;
							case 172:
								if (countDownTimer != null) {
									countDownTimer.onFinish();
								}

								// Starts the roll; animTime is 0 here because the previous roll
								// reset it when it reached 6500.
								Message msgA = Message.obtain();
								msgA.what = 11;
								animHandler.sendMessage(msgA);
								mvpSeat = actor.getLottery();
								winnerList = actor.getWinUserList();
								// The player counts as a winner when the first element of an entry
								// equals their nickname.
								if (winnerList.size() != 0) {
									for (String[] winnerItem : winnerList) {
										if (winnerItem[0].equals(selfName)) {
											selfWinner = winnerItem;
											isSelfWinner = true;
											break;
										}
									}
								} else {
									isSelfWinner = false;
								}
								// A full house has no MVP hero, so no voice is prepared and the
								// name and winner arguments are null.
								if (mvpSeat == 0) {
									showRoundPhase(null, mvpSeat, null, null);
								} else {
									// Must come first because it sets mvpNickname and voicePlayer,
									// which the next call reads.
									prepareMvpVoice(mvpSeat);
									showRoundPhase(mvpNickname, mvpSeat, selfWinner, voicePlayer);
								}
								break;
							default:
								break;

						}
						break;
					}
					case 55: {
						// A snapshot restores the stakes already placed, replaces the player list
						// and finds this player's nickname by userId.
						GameModels.HeroFightRoomData roomData = (GameModels.HeroFightRoomData) msg.obj;
						List<?> stakeList = roomData.getStakes();
						if (stakeList.size() != 0) {
							applyStakes(stakeList);
						}
						roomPlayers = roomData.getActors();
						for (GameInfoNooneArtors actor : roomPlayers) {
							if (actor.getUid() == userId) {
								selfName = actor.getNickname();
							}
						}
						dayDataText.setText("第" + roomData.getBetNo() + "场");
						loadCoinBalance(coinText);
						// With status 2, nextTime goes to the countdown as milliseconds as it
						// stands, unlike limit in round start, which is multiplied by 1000.
						if (roomData.getStatus() == 2) {
							startCountDown(roomData.getNextTime());

						}
						break;
					}
					default:
						break;
				}
			};

			// Each stake is a Gson LinkedTreeMap whose numbers arrive as Double, so choice and
			// coin are cast to int. For example, {choice=3.0, coin=100.0} marks index 2, shows
			// 100, and adds 100 to totalBet. seatNum and moneyNum sit outside the loop, so a
			// missing key keeps the previous entry's value.
			private void applyStakes(List<?> stakeList) {
				double seatNum = 0;
				double moneyNum = 0;
				for (int i = 0; i < stakeList.size(); i++) {
					LinkedTreeMap<String, ?> data = (LinkedTreeMap<String, ?>) stakeList.get(i);
					Set<?> keys = data.entrySet();
					for (final Object x : keys) {
						String keyString = ((Map.Entry<String, String>) x).getKey();
						if (keyString.equals("choice")) {
							seatNum = ((Map.Entry<String, Double>) x).getValue();
						} else if (keyString.equals("coin")) {
							moneyNum = ((Map.Entry<String, Double>) x).getValue();
						}
					}
					final int innerSeatNum = (int) seatNum;
					final int innerMoneyNum = (int) moneyNum;
					// Only the layout with index seat − 1 changes; a seat outside 1..8 changes no
					// view, though it is still recorded below.
					for (int j = 0; j < userLayouts.size(); j++) {
						if (innerSeatNum - 1 == j) {
							userBgs.get(j).setImageResource(R.drawable.in);
							ObjectAnimator animator = ObjectAnimator.ofFloat(userLayouts.get(j), "translationY", new float[]
									{0, -10});
							animator.setDuration(200);
							animator.start();
							userBetTexts.get(j).setVisibility(View.VISIBLE);
							userBetTexts.get(j).setText(String.valueOf(innerMoneyNum));
							betAmounts.put(userBetTexts.get(j), innerMoneyNum);
						}
					}
					seatBetState.put(innerSeatNum, true);
					totalBet += innerMoneyNum;
				}
			}
		};
	}

	/**
	 * Counts down in one-second ticks and shows whole seconds left; 2999 ms remaining shows as 2.
	 */
	class NumberCountDownTimer extends CountDownTimer {

		public NumberCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			countNumberView.setNumber((int) (millisUntilFinished / 1000));
			// The 2500–3500 ms window catches the tick near three seconds left, so the countdown
			// sound plays once per countdown.
			if(millisUntilFinished>2500&&millisUntilFinished<3500) {
				if(effectOn) soundPool.play(soundIds.get(5), 1, 1, 0, 0, 1);
			}

			// Below about four seconds, every tick pulses the number to twice its size and back
			// over one second.
			if(millisUntilFinished<3999) {
				ObjectAnimator animatorX = ObjectAnimator.ofFloat(countNumberView, "scaleX", new float[]{1, 2, 1});
				ObjectAnimator animatorY = ObjectAnimator.ofFloat(countNumberView, "scaleY", new float[]{1, 2, 1});
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.setDuration(1000);
				animatorSet.setInterpolator(new DecelerateInterpolator());
				animatorSet.play(animatorX).with(animatorY);
				animatorSet.start();

			}
		}

		@Override
		public void onFinish() {
			countNumberView.setNumber(0);
		}

	}

	/**
	 * Compares the class name of the front task's top activity; with no running task it returns
	 * false.
	 */
	public static boolean isTopActivity(Context thisActivity, String activityClass) {
		ActivityManager am = (ActivityManager) thisActivity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		if (!runningTaskInfos.isEmpty() && activityClass.equals(runningTaskInfos.get(0).topActivity.getClassName())) {
			return true;
		} else {
			return false;
		}
	}



	/**
	 * Takes seat number i (1..8) and reads hero i − 1. One MediaPlayer is reused, and reset
	 * returns it to idle before the new source. Its prepared listener starts playback, so
	 * prepareAsync in showRoundPhase plays the voice. With an empty players list, the previous URL
	 * and nickname stay.
	 */
	private void prepareMvpVoice(int i) {
		if(players.size() != 0){
			mvpVoiceUrl = players.get(i-1).getVoiceUrl();
		}

		try {
			if (voicePlayer == null) {
				voicePlayer = new MediaPlayer();
				voicePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
			} else {
				voicePlayer.reset();
			}
			// With no URL the player stays idle, so a later prepareAsync throws
			// IllegalStateException, which showRoundPhase catches.
			if (mvpVoiceUrl != null) {
				voicePlayer.setDataSource(mvpVoiceUrl);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		if(players.size() != 0){
			mvpNickname = players.get(i-1).getName();
			Glide.with(BaseApplication.appContext).load(players.get(i-1).getPicUrl()).into(mvpIcon);
		}

	}


	/**
	 * Trace from 0: twelve 200 ms steps reach 2400, then fifty-two 50 ms steps reach 5000, then
	 * fifteen 100 ms steps reach 6500. That is 6500 ms in all: slow, then fast, then slowing.
	 */
	private void scheduleCoinAnimation() {

			if (animTime >2200&&animTime<5000) {
				highlightSeat(animIndex);
				animTime += 50;
				animIndex++;
				animHandler.sendEmptyMessageDelayed(11, 50);
			} else if ( animTime >=5000) {
				highlightSeat(animIndex);
				animTime += 100;
				animIndex++;
				animHandler.sendEmptyMessageDelayed(11, 100);
			} else {
				highlightSeat(animIndex);
				animTime += 200;
				animIndex++;
				animHandler.sendEmptyMessageDelayed(11, 200);
			}

			// The message just posted is removed so the roll stops, and animTime goes back to 0
			// for the next result.
			if(animTime >= 6500){
				animHandler.removeMessages(11);
				animTime = 0;
			}


	}

	/**
	 * Shows only seat startIndex modulo 8; for example, index 10 shows the third seat and hides
	 * the rest.
	 */
	private void highlightSeat(int startIndex) {
		for(int i=0;i<seatIcons.size();i++){
			if(i==startIndex%8){
				seatIcons.get(i).setVisibility(View.VISIBLE);
			}else {
				seatIcons.get(i).setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Puts hero pictures on the centre ring before the roll; a non-empty list needs eight entries.
	 */
	private void loadSeatAvatars() {

		if(players.size()!=0) {
			Glide.with(BaseApplication.appContext).load(players.get(0).getPicUrl()).into(seat1Icon);
			Glide.with(BaseApplication.appContext).load(players.get(1).getPicUrl()).into(seat2Icon);
			Glide.with(BaseApplication.appContext).load(players.get(2).getPicUrl()).into(seat3Icon);
			Glide.with(BaseApplication.appContext).load(players.get(3).getPicUrl()).into(seat4Icon);
			Glide.with(BaseApplication.appContext).load(players.get(4).getPicUrl()).into(seat5Icon);
			Glide.with(BaseApplication.appContext).load(players.get(5).getPicUrl()).into(seat6Icon);
			Glide.with(BaseApplication.appContext).load(players.get(6).getPicUrl()).into(seat7Icon);
			Glide.with(BaseApplication.appContext).load(players.get(7).getPicUrl()).into(seat8Icon);
		}

	}

	/**
	 * round is the lottery seat, with 0 meaning full house. The TimerTask runs on the Timer
	 * thread, where it plays the sound, and posts all view changes through runOnUiThread. It shows
	 * the result panel, adds the chat lines, lowers the raised seats and binds both share buttons.
	 */
	private void showRoundPhase(final String mvpString, final int round, final String[] winnerInfo,final MediaPlayer player) {
		try {
			// Created lazily and reused; scheduling on a cancelled Timer throws
			// IllegalStateException, which the outer catch absorbs.
			if (countTimer == null) {
				countTimer = new Timer();
			}
			countTask = new TimerTask() {
				@Override
				public void run() {

					// Sound plays only when this screen is on top, resumed and effects are on; the
					// visual result is shown either way.
					if (isTopActivity(GameHeroFightStart.this, GameHeroFightStart.class.getName())) {
						if (isResumed && effectOn) {
							if (round != 0) {

								// Starts the async prepare; the listener set in prepareMvpVoice
								// then starts playback.
								if (player != null) {
									try {

										player.prepareAsync();
									} catch (IllegalStateException e) {
										e.printStackTrace();
									}

								}
							} else {
								soundPool.play(soundIds.get(4), 1, 1, 0, 0, 1);
							}
						}
					}


					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The server has settled the round by now, so the balance is fetched
							// again.
							loadCoinBalance(coinText);

							maskLayout.setVisibility(View.GONE);
							// Full house shows the animated ace panel, and its share button
							// appears only for a winner; otherwise the MVP panel appears.
							if (round == 0) {
								aceLayout.setVisibility(View.VISIBLE);
								if(isSelfWinner){
									aceShareButton.setVisibility(View.VISIBLE);
								}else {
									aceShareButton.setVisibility(View.GONE);
								}
								appendSystemMessage(null, 0, FULL_HOUSE_MESSAGE);
								AnimatorSet animatorSet = new AnimatorSet();
								ObjectAnimator animatorX = ObjectAnimator.ofFloat(aceLayout, "scaleX", new float[]{0.5f, 1});
								ObjectAnimator animatorY = ObjectAnimator.ofFloat(aceLayout, "scaleY", new float[]{0.5f, 1});
								animatorSet.setDuration(200);
								animatorSet.setInterpolator(new DecelerateInterpolator());
								animatorSet.play(animatorX).with(animatorY);
								animatorSet.start();
								aceLayout.setBackgroundResource(R.drawable.ace_bg_animal);
								aceAnimation = (AnimationDrawable) aceLayout.getBackground();
								aceAnimation.start();
							} else {
									mvpShareLayout.setVisibility(View.VISIBLE);
									if(isSelfWinner) {
										selfMvpLayout.setVisibility(View.VISIBLE);
										// The winner entry's first element is the name and its
										// second the amount.
										mvpName.setText(String.valueOf(winnerInfo[0]));
										mvpMoney.setText(String.valueOf(winnerInfo[1]));
									}else {
										selfMvpLayout.setVisibility(View.GONE);
									}
								appendSystemMessage(mvpString,round, MVP_MESSAGE);
								AnimatorSet animatorSet = new AnimatorSet();
								ObjectAnimator animatorX = ObjectAnimator.ofFloat(mvpImageLayout, "scaleX", new float[]{0.5f, 1});
								ObjectAnimator animatorY = ObjectAnimator.ofFloat(mvpImageLayout, "scaleY", new float[]{0.5f, 1});
								animatorSet.setDuration(200);
								animatorSet.setInterpolator(new DecelerateInterpolator());
								animatorSet.play(animatorX).with(animatorY);
								animatorSet.start();
							}
							// With all eight keys present, each staked seat drops back from the
							// lift that raiseSelectedSeats gave it.
							if (seatBetState.size() == 8) {
								for (int i = 0; i < seatBetState.size(); i++) {
									if (seatBetState.get(i + 1)) {
										ObjectAnimator animator = ObjectAnimator.ofFloat(seatLayouts.get(i), "translationY", new float[]
												{-10, 0});
										animator.setDuration(200);
										animator.start();
									}
								}
							}


							// Share listeners are bound here, so the share buttons do nothing
							// until a result has been shown once.
							shareButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showShareDialog(v);
								}
							});

							aceShareButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showShareDialog(v);
								}
							});


						}
					});

				}
			};
			// Fires 6000 ms after the result, close to when the roll (about 6.5 s) settles. One
			// Timer is reused across calls, and quitRoom and onDestroy cancel it.
			countTimer.schedule(countTask, 6000);
		} catch (Exception e) {

		}

	}

	/**
	 * Lifts each staked seat 10 px in the centre ring; it runs only when all eight keys exist,
	 * which initClickListeners ensures.
	 */
	private void raiseSelectedSeats() {
		if (seatBetState.size() == 8) {
			for (int i = 0; i < seatBetState.size(); i++) {
				if (seatBetState.get(i + 1)) {
					ObjectAnimator animator = ObjectAnimator.ofFloat(seatLayouts.get(i), "translationY", new float[]{0, -10});
					animator.setDuration(200);
					animator.start();
				}
			}
		}


	}

	/**
	 * Returns all eight bet seats to the unstaked look and clears their amounts and flags, then
	 * enables betting again.
	 */
	private void resetRound() {
		for (int i = 0; i < userLayouts.size(); i++) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(userLayouts.get(i), "translationY", new float[]{0});
			animator.setDuration(200);
			animator.start();
			userBgs.get(i).setImageResource(R.drawable.out);
			userBetTexts.get(i).setVisibility(View.GONE);
			betAmounts.put(userBetTexts.get(i), 0);
			seatBetState.put(i + 1, false);
		}
		setBettingEnabled(true);
	}

	/**
	 * Cancels any running countdown first so two timers never write to the same number view; ticks
	 * come every 1000 ms.
	 */
	private void startCountDown(long countTime) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = new NumberCountDownTimer(countTime, 1000);
			countDownTimer.start();
		} else {
			countDownTimer = new NumberCountDownTimer(countTime, 1000);
			countDownTimer.start();
		}
	}

	/**
	 * Fetches the balance asynchronously; on success it overwrites both userCoin and the shown
	 * text, which replaces local deductions made by placeBet. Errors are ignored.
	 */
	public void loadCoinBalance(final TextView coinText) {
		UserInfoCallback callback = new UserInfoCallback() {
			@Override
			public void onSuccess(Object obj) {
				UserInfoResult result = (UserInfoResult) obj;
				int coinNum = result.getData().getCoin();
				userCoin = coinNum;
				coinText.setText(String.valueOf(coinNum));
			}

			@Override
			public void onFailure(int code, Object obj) {
			}
		};
		RequestUtils.fetchDetail(this, accessToken, callback);
	}

	/**
	 * The pool released in onPause is rebuilt and all five samples reloaded before any play call
	 * can use their ids.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		loadCoinBalance(coinText);
		if(soundPool != null){
			soundPool.release();
		}
		soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
		soundIds.put(1, soundPool.load(this, R.raw.backmusic, 1));
		soundIds.put(2, soundPool.load(this, R.raw.bet, 1));
		soundIds.put(3, soundPool.load(this, R.raw.gameopenreward, 1));
		soundIds.put(4, soundPool.load(this, R.raw.gameopenace, 1));
		soundIds.put(5, soundPool.load(this, R.raw.timecoundown, 1));
		if(bgMusicOn) {
			playBgMusic();
		}
	}

	/**
	 * Releases the pool and stops the music; isResumed false keeps the result sound from playing.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;

		if(soundPool!=null){
			soundPool.release();
		}

		pauseBgMusic();
	}

	/**
	 * Adds one chat entry per winner in the format zhongjiang and passes selfName to the adapter,
	 * then scrolls to the newest line.
	 */
	private void appendWinnerMessages(List<String[]> winnerList) {
		List<RoomInfoChat> messages = new ArrayList<RoomInfoChat>();
		for (String[] item : winnerList) {
			RoomInfoChat rIC = new RoomInfoChat();
			rIC.setWinners(item);
			rIC.setFmt("zhongjiang");
			messages.add(rIC);
		}
		if (!messages.isEmpty()) {
			chatAdapter.addMessages(messages, selfName);
		}
		if(chatAdapter.getItemCount()!=0){
			int positionIndex = chatAdapter.getItemCount()-1;
			chatRecycler.scrollToPosition(positionIndex);
		}
	}

	/**
	 * Posts a line under the fixed system name. JOIN uses mvpString as the newcomer's nickname.
	 * MVP uses posCount as the seat and mvpString as the hero, then lists the winners. FULL_HOUSE
	 * posts fixed text, then the winners.
	 */
	private void appendSystemMessage(String mvpString, int posCount, int messageType) {
		RoomInfoChat rIC = new RoomInfoChat();
		rIC.setNameText("主宰");
		rIC.setFmt("txt");
		if (messageType == JOIN_MESSAGE) {
			rIC.setMsg("欢迎 " + mvpString + " 进入房间");
			chatAdapter.addMessage(rIC);
			if(chatAdapter.getItemCount()!=0){
				int positionIndex = chatAdapter.getItemCount() -1;
				chatRecycler.scrollToPosition(positionIndex);
			}
		} else if (messageType == MVP_MESSAGE) {
			// The text differs only in whether a winners heading follows; with winnerList null the
			// entry is added without text.
			if (winnerList != null && winnerList.size() > 0) {
				rIC.setMsg("本回合MVP：" + posCount + "号-英雄" + mvpString + "。恭喜以下玩家获得奖励：");
			} else if (winnerList != null && winnerList.size() == 0) {
				rIC.setMsg("本回合MVP：" + posCount + "号-英雄" + mvpString + "。");
			}
			chatAdapter.addMessage(rIC);
			if (winnerList != null) {
				appendWinnerMessages(winnerList);
			}
		} else if (messageType == FULL_HOUSE_MESSAGE) {
			rIC.setMsg("本回合为大满贯");
			chatAdapter.addMessage(rIC);
			if (winnerList != null) {
				appendWinnerMessages(winnerList);
			}
		}

	}

	/**
	 * Looks up all views and builds the seat-ordered lists. Every list must be added in seat order
	 * 1..8, because placeBet, applyStakes, resetRound and the seat loops all take index i as seat
	 * i + 1.
	 */
	private void bindViews() {
		coinAddButton = (ImageView) findViewById(R.id.coin_add);
		aceLayout = (RelativeLayout) findViewById(R.id.mvp_ace_rl);
		aceImage = (ImageView) findViewById(R.id.mvp_ace_iv);
		aceShareButton = (Button)findViewById(R.id.ace_share);
		centerImage = (ImageView) findViewById(R.id.center_image);
		countNumberView = (BeautyNumberView) findViewById(R.id.number_view);
		seat1Icon = (CircleImageView) findViewById(R.id.muser1_icon);
		seat2Icon = (CircleImageView) findViewById(R.id.muser2_icon);
		seat3Icon = (CircleImageView) findViewById(R.id.muser3_icon);
		seat4Icon = (CircleImageView) findViewById(R.id.muser4_icon);
		seat5Icon = (CircleImageView) findViewById(R.id.muser5_icon);
		seat6Icon = (CircleImageView) findViewById(R.id.muser6_icon);
		seat7Icon = (CircleImageView) findViewById(R.id.muser7_icon);
		seat8Icon = (CircleImageView) findViewById(R.id.muser8_icon);
		seatIcons.add(seat1Icon);
		seatIcons.add(seat2Icon);
		seatIcons.add(seat3Icon);
		seatIcons.add(seat4Icon);
		seatIcons.add(seat5Icon);
		seatIcons.add(seat6Icon);
		seatIcons.add(seat7Icon);
		seatIcons.add(seat8Icon);
		seat1Layout = (RelativeLayout) findViewById(R.id.muser1_rl);
		seat2Layout = (RelativeLayout) findViewById(R.id.muser2_rl);
		seat3Layout = (RelativeLayout) findViewById(R.id.muser3_rl);
		seat4Layout = (RelativeLayout) findViewById(R.id.muser4_rl);
		seat5Layout = (RelativeLayout) findViewById(R.id.muser5_rl);
		seat6Layout = (RelativeLayout) findViewById(R.id.muser6_rl);
		seat7Layout = (RelativeLayout) findViewById(R.id.muser7_rl);
		seat8Layout = (RelativeLayout) findViewById(R.id.muser8_rl);
		seatLayouts.add(seat1Layout);
		seatLayouts.add(seat2Layout);
		seatLayouts.add(seat3Layout);
		seatLayouts.add(seat4Layout);
		seatLayouts.add(seat5Layout);
		seatLayouts.add(seat6Layout);
		seatLayouts.add(seat7Layout);
		seatLayouts.add(seat8Layout);
		maskLayout = (RelativeLayout) findViewById(R.id.mengban_rl);
		mvpShareLayout = (RelativeLayout) findViewById(R.id.mvp_share_rl);
		mvpImageLayout = (RelativeLayout)findViewById(R.id.mvp_rl_iv);
		mvpIcon = (CircleImageView) findViewById(R.id.mvp_icon_iv);
		mvpName = (TextView) findViewById(R.id.mvp_name_tv);
		mvpMoney = (TextView) findViewById(R.id.money_count_tv);
		selfMvpLayout = (LinearLayout) findViewById(R.id.self_mvp_ll);
		user1Icon = (CircleImageView) findViewById(R.id.user1_icon);
		user2Icon = (CircleImageView) findViewById(R.id.user2_icon);
		user3Icon = (CircleImageView) findViewById(R.id.user3_icon);
		user4Icon = (CircleImageView) findViewById(R.id.user4_icon);
		user5Icon = (CircleImageView) findViewById(R.id.user5_icon);
		user6Icon = (CircleImageView) findViewById(R.id.user6_icon);
		user7Icon = (CircleImageView) findViewById(R.id.user7_icon);
		user8Icon = (CircleImageView) findViewById(R.id.user8_icon);
		user1Name = (TextView) findViewById(R.id.user1_name);
		user2Name = (TextView) findViewById(R.id.user2_name);
		user3Name = (TextView) findViewById(R.id.user3_name);
		user4Name = (TextView) findViewById(R.id.user4_name);
		user5Name = (TextView) findViewById(R.id.user5_name);
		user6Name = (TextView) findViewById(R.id.user6_name);
		user7Name = (TextView) findViewById(R.id.user7_name);
		user8Name = (TextView) findViewById(R.id.user8_name);
		user1Layout = (RelativeLayout) findViewById(R.id.user1_rl);
		user2Layout = (RelativeLayout) findViewById(R.id.user2_rl);
		user3Layout = (RelativeLayout) findViewById(R.id.user3_rl);
		user4Layout = (RelativeLayout) findViewById(R.id.user4_rl);
		user5Layout = (RelativeLayout) findViewById(R.id.user5_rl);
		user6Layout = (RelativeLayout) findViewById(R.id.user6_rl);
		user7Layout = (RelativeLayout) findViewById(R.id.user7_rl);
		user8Layout = (RelativeLayout) findViewById(R.id.user8_rl);
		userLayouts.add(user1Layout);
		userLayouts.add(user2Layout);
		userLayouts.add(user3Layout);
		userLayouts.add(user4Layout);
		userLayouts.add(user5Layout);
		userLayouts.add(user6Layout);
		userLayouts.add(user7Layout);
		userLayouts.add(user8Layout);
		user1Bg = (ImageView) findViewById(R.id.user1_bg);
		user2Bg = (ImageView) findViewById(R.id.user2_bg);
		user3Bg = (ImageView) findViewById(R.id.user3_bg);
		user4Bg = (ImageView) findViewById(R.id.user4_bg);
		user5Bg = (ImageView) findViewById(R.id.user5_bg);
		user6Bg = (ImageView) findViewById(R.id.user6_bg);
		user7Bg = (ImageView) findViewById(R.id.user7_bg);
		user8Bg = (ImageView) findViewById(R.id.user8_bg);
		userBgs.add(user1Bg);
		userBgs.add(user2Bg);
		userBgs.add(user3Bg);
		userBgs.add(user4Bg);
		userBgs.add(user5Bg);
		userBgs.add(user6Bg);
		userBgs.add(user7Bg);
		userBgs.add(user8Bg);
		user1BetText = (TextView) findViewById(R.id.user_xiazhu1);
		user2BetText = (TextView) findViewById(R.id.user_xiazhu2);
		user3BetText = (TextView) findViewById(R.id.user_xiazhu3);
		user4BetText = (TextView) findViewById(R.id.user_xiazhu4);
		user5BetText = (TextView) findViewById(R.id.user_xiazhu5);
		user6BetText = (TextView) findViewById(R.id.user_xiazhu6);
		user7BetText = (TextView) findViewById(R.id.user_xiazhu7);
		user8BetText = (TextView) findViewById(R.id.user_xiazhu8);
		userBetTexts.add(user1BetText);
		userBetTexts.add(user2BetText);
		userBetTexts.add(user3BetText);
		userBetTexts.add(user4BetText);
		userBetTexts.add(user5BetText);
		userBetTexts.add(user6BetText);
		userBetTexts.add(user7BetText);
		userBetTexts.add(user8BetText);
		// Seeds each seat's amount with 0 so the first placeBet can unbox and add to it.
		betAmounts.put(user1BetText, 0);
		betAmounts.put(user2BetText, 0);
		betAmounts.put(user3BetText, 0);
		betAmounts.put(user4BetText, 0);
		betAmounts.put(user5BetText, 0);
		betAmounts.put(user6BetText, 0);
		betAmounts.put(user7BetText, 0);
		betAmounts.put(user8BetText, 0);
		money10Button = (Button) findViewById(R.id.money_10);
		money100Button = (Button) findViewById(R.id.money_100);
		money1000Button = (Button) findViewById(R.id.money_1000);
		money5000Button = (Button) findViewById(R.id.money_5000);
		moneyButtons = new ArrayList<Button>();
		moneyButtons.add(money10Button);
		moneyButtons.add(money100Button);
		moneyButtons.add(money1000Button);
		moneyButtons.add(money5000Button);
		// The 100 chip is selected by default, so placeBet always finds a selected chip.
		money100Button.setSelected(true);
		dayDataText = (TextView) findViewById(R.id.tv_day_data);
		coinText = (TextView) findViewById(R.id.tv_usercoin);
		// coinText must already be bound here, since the callback writes to it.
		loadCoinBalance(coinText);
		shareButton = (Button) findViewById(R.id.bt_share);

		settingButton = (LinearLayout) findViewById(R.id.iv_setting);
		chatButtom = (GameHeroFightChatButtom) findViewById(R.id.gameherofight_chat_buttom);
		dragLayout = findViewById(R.id.drag_ll);
		dragImage = (ImageView) findViewById(R.id.drag_image);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		chatRecycler = (RecyclerView) findViewById(R.id.gameherofight_chatinfo_recyclerview);
		chatRecycler.setHasFixedSize(true);
		chatLayoutManager = new MyLinearLayoutManager(this);
		chatLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		chatRecycler.setLayoutManager(chatLayoutManager);
		chatAdapter = new ChatMessageAdapter(this);
		chatRecycler.setAdapter(chatAdapter);
		chatAdapter.notifyDataSetChanged();

	}

	/**
	 * Returning false keeps the options menu from showing.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * One listener serves both the screen and the dialogs, since the settings, role and record
	 * dialogs register this activity for their own buttons. Seat cases pass seat numbers 1..8.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.coin_add:
				startActivity(new Intent(this, RechargeActivity.class));
				break;
			case R.id.user1_bg:
				placeBet(user1Layout, user1Bg, user1BetText, 1);
				break;
			case R.id.user2_bg:
				placeBet(user2Layout, user2Bg, user2BetText, 2);
				break;
			case R.id.user3_bg:
				placeBet(user3Layout, user3Bg, user3BetText, 3);
				break;
			case R.id.user4_bg:
				placeBet(user4Layout, user4Bg, user4BetText, 4);
				break;
			case R.id.user5_bg:
				placeBet(user5Layout, user5Bg, user5BetText, 5);
				break;
			case R.id.user6_bg:
				placeBet(user6Layout, user6Bg, user6BetText, 6);
				break;
			case R.id.user7_bg:
				placeBet(user7Layout, user7Bg, user7BetText, 7);
				break;
			case R.id.user8_bg:
				placeBet(user8Layout, user8Bg, user8BetText, 8);
				break;
			case R.id.money_10:
				selectBetButton(money10Button);
				break;
			case R.id.money_100:
				selectBetButton(money100Button);
				break;
			case R.id.money_1000:
				selectBetButton(money1000Button);
				break;
			case R.id.money_5000:
				selectBetButton(money5000Button);
				break;
			case R.id.iv_setting:
				showSettingDialog();
				break;
			case R.id.mvp_record_confirm:
				mvpRecordDialog.dismiss();
				break;
			case R.id.dialog_setting_confirm:
				settingDialog.dismiss();
				break;
			case R.id.quit_room_rl:
				quitRoom();
				break;
			case R.id.music_bg:
				// Passes the current flag; the toggle stores its inverse.
				toggleBgMusic(bgMusicOn);
				break;
			case R.id.music_effect_toggle:
				toggleEffectSound(effectOn);
				break;
			case R.id.game_role:
				showRoleDialog();
				break;
			case R.id.mvp_record:
				showMvpRecord();
				break;
			case R.id.game_role_confirm:
				roleDialog.dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * Inverts and persists the effects flag and updates the switch icon. effectToggle is bound in
	 * showSettingDialog, the only place whose click leads here.
	 */
	private void toggleEffectSound(boolean effect) {
		effectOn = !effect;
		prefs.edit().putBoolean("GameHeroFightMusicEffect", effectOn).commit();
		if(effectOn) {
			effectToggle.setImageResource(R.drawable.switch_in);

		}else {
			effectToggle.setImageResource(R.drawable.switch_out);

		}
	}

	/**
	 * Applies the new music state before persisting it, then updates the switch icon bound in
	 * showSettingDialog.
	 */
	private void toggleBgMusic(boolean isBg) {
		bgMusicOn = !isBg;
		if (!bgMusicOn) {
			pauseBgMusic();
		} else {
			playBgMusic();
		}
		prefs.edit().putBoolean("GameHeroFightMusicBg", bgMusicOn).commit();
		if (bgMusicOn) {
			bgMusicToggle.setImageResource(R.drawable.switch_in);
		} else {
			bgMusicToggle.setImageResource(R.drawable.switch_out);
		}
	}

	/**
	 * Views of the settings dialog, rebound each time showSettingDialog inflates it.
	 */
	private ImageView mvpRecordButton, gameRoleButton, effectToggle, bgMusicToggle,settingConfirmButton;

	/**
	 * Builds a new dialog each time; setting the content after show() replaces the default alert
	 * layout with the rules layout.
	 */
	private void showRoleDialog() {
		LinearLayout roleLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_game_role, null);
		roleDialog = new AlertDialog.Builder(this).create();
		roleDialog.show();
		roleDialog.getWindow().setContentView(roleLayout);
		((ImageView)roleLayout.findViewById(R.id.game_role_confirm)).setOnClickListener(this);
	}

	/**
	 * Fetches the MVP history and shows it in a new dialog with a vertical list; on error nothing
	 * is shown.
	 */
	private void showMvpRecord() {
		GameApi.getGameHistory(accessToken).execute(new ResponseCallback() {
			@Override
			public void onError(BaseResponse response) {
				handleFailure((GameRecordResult) response);
			}

			@Override
			public void onSuccess(BaseResponse response) {
				handleSuccess((GameRecordResult) response);
			}

			public void handleSuccess(GameRecordResult recordResult) {
				LinearLayout mvpRecordLayout = (LinearLayout) LayoutInflater.from(GameHeroFightStart.this).inflate(R.layout.dialog_mvprecord, null);
				mvpRecordDialog = new AlertDialog.Builder(GameHeroFightStart.this).create();
				mvpRecordDialog.show();
				mvpRecordDialog.getWindow().setContentView(mvpRecordLayout);
				mvpRecordRecycler = (RecyclerView) mvpRecordLayout.findViewById(R.id.mvp_record_recyView);
				((ImageView)mvpRecordLayout.findViewById(R.id.mvp_record_confirm)).setOnClickListener(GameHeroFightStart.this);
				mvpRecordRecycler.setHasFixedSize(true);
				LinearLayoutManager layoutManager = new MyLinearLayoutManager(GameHeroFightStart.this);
				layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
				mvpRecordRecycler.setLayoutManager(layoutManager);
				MvpRecordAdapter adapter = new MvpRecordAdapter(recordResult.getData().getList(),GameHeroFightStart.this);
				mvpRecordRecycler.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

			public void handleFailure(GameRecordResult recordResult) {

			}
		});
	}

	/**
	 * Tears down in order: it cancels the result timer, sends the leave request, clears the stored
	 * room id and type, and stops every handler loop. It then releases media, unregisters from
	 * EventBus and finishes the activity.
	 */
	private void quitRoom() {
		if (countTimer != null) {
			countTimer.cancel();
		}
		if (connection != null) {
			JSONObject leaveRequest = MessageBuilder.roomTypePayload(roomId, gameTypeId);
			GameEventSender.send(connection, ChannelConstants.ChannelType.ROOM.getValue(), this, leaveRequest);
		}
		PrefsUtils.getPrefs().edit().putLong("game_rooid", 0).commit();
		PrefsUtils.getPrefs().edit().putInt("game_typeid", 0).commit();

		// 释放资源
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (settingDialog != null) {
			settingDialog.dismiss();
		}

		if (animHandler != null) {
			animHandler.removeMessages(11);
		}

		if (roomHandler != null) {
			// Passing null removes every pending event, so nothing reaches views after finish.
			roomHandler.removeCallbacksAndMessages(null);
		}
		if (idleHandler != null) {
			idleHandler.removeMessages(0x001);
			idleHandler.removeCallbacksAndMessages(null);
		}

		if (bgMusicPlayer != null) {
				bgMusicPlayer.release();
				bgMusicPlayer = null;
			}
			if (voicePlayer != null) {
				voicePlayer.release();
				voicePlayer = null;
			}
		if(soundPool != null){
			soundPool.release();
		}

		EventBus.getDefault().unregister(this);
		finish();
	}

	/**
	 * Inflates a new settings dialog each time and sets both switch icons from the current flags
	 * before routing its buttons to onClick.
	 */
	private void showSettingDialog() {
		LinearLayout settingLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_hero_setting, null);
		settingDialog = new AlertDialog.Builder(this).create();
		settingDialog.show();
		settingDialog.getWindow().setContentView(settingLayout);
		mvpRecordButton = (ImageView) settingLayout.findViewById(R.id.mvp_record);
		gameRoleButton = (ImageView) settingLayout.findViewById(R.id.game_role);
		effectToggle = (ImageView) settingLayout.findViewById(R.id.music_effect_toggle);
		bgMusicToggle = (ImageView) settingLayout.findViewById(R.id.music_bg);
		if (effectOn) {
			effectToggle.setImageResource(R.drawable.switch_in);
		} else {
			effectToggle.setImageResource(R.drawable.switch_out);
		}

		if (bgMusicOn) {
			bgMusicToggle.setImageResource(R.drawable.switch_in);
		} else {
			bgMusicToggle.setImageResource(R.drawable.switch_out);
		}
		settingConfirmButton = (ImageView) settingLayout.findViewById(R.id.dialog_setting_confirm);
		quitRoomLayout = (RelativeLayout) settingLayout.findViewById(R.id.quit_room_rl);
		mvpRecordButton.setOnClickListener(this);
		gameRoleButton.setOnClickListener(this);
		effectToggle.setOnClickListener(this);
		bgMusicToggle.setOnClickListener(this);
		settingConfirmButton.setOnClickListener(this);
		quitRoomLayout.setOnClickListener(this);

	}

	/**
	 * Captures the root view's drawing cache and shrinks it through compressBitmap. It then
	 * overlays the QR code on the bottom third for shareBitmap and cuts a 270×390 centre crop from
	 * a 3/5-scale copy. Bitmaps from an earlier share are recycled first.
	 */
	private void showShareDialog(View layoutView) {

		View view = layoutView.getRootView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		if (screenBitmap != null) {
			screenBitmap.recycle();
		}

		if(shareCropBitmap != null){
			shareCropBitmap.recycle();
		}


		screenBitmap = compressBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		Bitmap qrCode = BitmapFactory.decodeResource(getResources(),R.drawable.erweima);

				// Display size, used only by the fallback crop below.
				int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();// 屏幕宽
				// (像素)
				screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();// 屏幕高


		// Scales the QR code to full width and one third height; overlayBitmap draws it two thirds
		// down so it covers the bottom third.
		Bitmap scaleqrCode = scaleBitmap(qrCode,screenBitmap.getWidth(),screenBitmap.getHeight()/3);
		shareBitmap = overlayBitmap(screenBitmap,scaleqrCode);

		Bitmap scaledcropShare = scaleBitmap(screenBitmap,(screenBitmap.getWidth()*3/5), (screenBitmap.getHeight()*3/5));
		// For example, a 1080×1920 capture shrinks to 540×960, then scales to 324×576, so the crop
		// starts at (27, 93). A width of 270 or less falls back to a 3/5-scale copy at display
		// size.
		if(scaledcropShare.getWidth()-270>0) {



			shareCropBitmap = Bitmap.createBitmap(scaledcropShare, (scaledcropShare.getWidth() - 270) / 2, (scaledcropShare.getHeight() - 390) / 2, 270, 390);
		}else {
			Bitmap tempScaleBitmap = scaleBitmap(screenBitmap,( width*3/5), (screenHeight*3/5));
			shareCropBitmap = Bitmap.createBitmap(tempScaleBitmap, (tempScaleBitmap.getWidth() - 270) / 2, (tempScaleBitmap.getHeight() - 390) / 2, 270, 390);
		}
		sharePictureHelper = new ShareDialog(this,shareBitmap,shareCropBitmap);

		sharePictureHelper.show();
		// The WeChatSharePopup path passes the bitmaps in memory; the QqSharePopup path saves
		// shareBitmap to a file first and passes its path.
		sharePictureHelper.setWeixinListener(new ShareDialog.WeixinShareListener() {
			@Override
			public void onWeixinClick(View v) {
				shareDialog = new WeChatSharePopup(GameHeroFightStart.this, shareBitmap, "", shareCropBitmap);

				shareDialog.show(mvpShareLayout, getResources().getDisplayMetrics().widthPixels);
				sharePictureHelper.dismiss();
			}
		});

		sharePictureHelper.setQqListener(new ShareDialog.QqShareListener() {
			@Override
			public void onQqClick(View v) {
				String path  = BitmapUtils.saveBitmap(GameHeroFightStart.this,shareBitmap);
				QqSharePopup qqDialog = new QqSharePopup(GameHeroFightStart.this,shareBitmap, path, shareCropBitmap);
				qqDialog.show(mvpShareLayout, getResources().getDisplayMetrics().widthPixels);
				sharePictureHelper.dismiss();
			}
		});


	}

	/**
	 * Encodes as JPEG and re-encodes at quality 50 above 1 MB. It then reads only the bounds to
	 * choose inSampleSize against 480×800 and decodes at that sample. For example, 1080×1920 is
	 * taller than 800, so be = (int)(1920/800) = 2, giving 540×960. A square image keeps be = 1.
	 */
	private Bitmap compressBitmap(Bitmap bitmap) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩
			baos.reset();// 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap1 = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap1 = BitmapFactory.decodeStream(isBm, null, newOpts);
		return compressToLimit(bitmap1);// 压缩好比例大小后再进行质量压缩
	}

	/**
	 * Each pass re-encodes at the current quality and then lowers it by 10, so the first retry
	 * repeats 100 and the next uses 90, until the bytes are 100 KB or less.
	 */
	private Bitmap compressToLimit(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 质量压缩方法，这里 100 表示不压缩，把压缩后的数据存放到 baos 中
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int quality = 100;
		// 循环判断如果压缩后图片是否大于 100kb，大于继续压缩
		while (baos.toByteArray().length / 1024 > 100) {
			// 重置 baos 即清空之前存放的baos中数据
			baos.reset();
			// 这里压缩 quality% 把压缩后的数据存放到 baos 中
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality -= 10;
		}
		// 把压缩后的数据 baos 存放到 ByteArrayInputStream 中
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// 把 ByteArrayInputStream 数据生成图片
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	/**
	 * Copies original onto a new bitmap of the same size and config and draws overlay at two
	 * thirds of screenBitmap's height, which is original in the only call.
	 */
	private Bitmap overlayBitmap(Bitmap original,Bitmap overlay){
		Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), original.getConfig());
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(original, new Matrix(), null);
		canvas.drawBitmap(overlay,0,screenBitmap.getHeight()*2/3,null);
		return result;
	}


	/**
	 * Scales both axes with a filtered matrix; for example, 540×960 to 324×576 scales both axes by
	 * 0.6.
	 */
	public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
		int width = origin.getWidth();
		int height = origin.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
		return newBM;
	}

	/**
	 * Only the first stake on a seat changes its look and lifts it; later stakes change just the
	 * amount text in placeBet.
	 */
	private void markSeatBet(RelativeLayout layout, ImageView imageBg, TextView betText, int seatNum) {
		if (!seatBetState.get(seatNum)) {
			imageBg.setImageResource(R.drawable.in);
			ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationY", new float[]{0, -10});
			animator.setDuration(200);
			animator.start();
			betText.setVisibility(View.VISIBLE);
			seatBetState.put(seatNum, true);
		}

	}

	/**
	 * Marks activity for the idle timer and hides the previous result panels. It rejects the stake
	 * when the balance is zero or below the chip, or when it would push totalBet past 5000. For
	 * example, 4900 plus 1000 gives 5900, so totalBet returns to 4900 and a toast shows. An
	 * accepted stake updates the seat, sends it and lowers the local balance.
	 */
	public void placeBet(RelativeLayout layout, ImageView imageBg, TextView betText, int seatNum) {
		lastActiveTime = System.currentTimeMillis();
		if(aceLayout.getVisibility()==View.VISIBLE) aceLayout.setVisibility(View.GONE);
		if(mvpShareLayout.getVisibility()==View.VISIBLE) mvpShareLayout.setVisibility(View.GONE);
		if (userCoin <= 0) {
			MessageUtils.showToast("金币不足,请先充值后再开始游戏！", Toast.LENGTH_SHORT);
		} else {
			for (int i = 0; i < moneyButtons.size(); i++) {
				Button moneyButton = moneyButtons.get(i);
				if (moneyButton.isSelected()) {
					// The selected button's text must be a plain integer, or Integer.valueOf
					// throws.
					int betCoin = Integer.valueOf((String) moneyButton.getText());
					if (userCoin - betCoin < 0) {
						MessageUtils.showToast("金币不足,请先充值后再开始游戏！", Toast.LENGTH_SHORT);
						return;
					}
					totalBet += betCoin;
					if (totalBet > 5000) {
						totalBet -= betCoin;
						MessageUtils.showToast("您的下注金额将超过5000，不能下注", Toast.LENGTH_SHORT);
						return;
					}

					if (effectOn) {

						soundPool.play(soundIds.get(2), 1, 1, 0, 0, 1);

					}
					// The seat shows its running total; betAmounts holds it so repeated stakes add
					// up.
					int finalCoin = betAmounts.get(betText) + betCoin;
					betText.setText(String.valueOf(finalCoin));
					betAmounts.put(betText, finalCoin);
					sendBet(seatNum, betCoin);
					markSeatBet(layout, imageBg, betText, seatNum);
					userCoin -= betCoin;
					coinText.setText(String.valueOf(userCoin));
				}
			}
		}

	}

	/**
	 * Selects the given button and clears all others, compared by reference.
	 */
	public void selectBetButton(Button selectBtn) {
		for (int i = 0; i < moneyButtons.size(); i++) {
			if (moneyButtons.get(i) == selectBtn) {
				moneyButtons.get(i).setSelected(true);
			} else {
				moneyButtons.get(i).setSelected(false);
			}
		}
	}

	/**
	 * Enables or disables every seat target and chip button together.
	 */
	private void setBettingEnabled(Boolean is) {
		for (int i = 0; i < userBgs.size(); i++) {
			userBgs.get(i).setEnabled(is);
		}
		for (int j = 0; j < moneyButtons.size(); j++) {
			moneyButtons.get(j).setEnabled(is);
		}
	}

	/**
	 * Registers the screen's click targets, seeds seatBetState with seats 1..8 set to false, and
	 * lets the drag handle resize the chat area.
	 */
	private void initClickListeners() {
		coinAddButton.setOnClickListener(this);
		user1Bg.setOnClickListener(this);
		user2Bg.setOnClickListener(this);
		user3Bg.setOnClickListener(this);
		user4Bg.setOnClickListener(this);
		user5Bg.setOnClickListener(this);
		user6Bg.setOnClickListener(this);
		user7Bg.setOnClickListener(this);
		user8Bg.setOnClickListener(this);
		money10Button.setOnClickListener(this);
		money100Button.setOnClickListener(this);
		money1000Button.setOnClickListener(this);
		money5000Button.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		for (int i = 1; i < 9; i++) {
			seatBetState.put(i, false);
		}
		dragImage.setOnTouchListener(new View.OnTouchListener() {
			int lastY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lastY = (int) event.getRawY();
						break;
					case MotionEvent.ACTION_MOVE:
						// Raw Y grows downward, so dragging up gives a negative delta; its
						// negation grows the chat, e.g. 20 px up calls resizeChatLayout(20).
						int deltaY = (int) event.getRawY() - lastY;
						lastY += deltaY;
						resizeChatLayout(-deltaY);
						break;
				}
				return true;
			}
		});
	}

	/**
	 * Grows or shrinks the chat area by height pixels and moves its top margin the opposite way,
	 * so the top edge follows the finger. A change that would leave 70–300 dp is dropped whole,
	 * not clamped.
	 */
	private void resizeChatLayout(int height) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dragLayout.getLayoutParams();
		if (params.height + height >= ScreenUtils.dipToPx(70)) {
			if (params.height + height <= ScreenUtils.dipToPx(300)) {
				params.height += height;
				params.topMargin -= height;
				dragLayout.setLayoutParams(params);
			}
		}
	}

	/**
	 * EventBus's default mode runs this on the posting thread, so postMessage moves the work onto
	 * roomHandler's main-thread queue.
	 */
	@Subscribe
	public void ServicetoHeroFightEventBus(GameModels.HeroFightRoomData event) {
		postMessage(55, event);
	}

	@Subscribe
	public void SingleServicetoHeroFightEventBus(GameInfoNooneArtors event) {
		postMessage(22, event);
	}

	/**
	 * Needs roomHandler, which initChatHandler creates in onCreate.
	 */
	private void postMessage(int what, Object object) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = object;
		roomHandler.sendMessage(msg);
	}

	/**
	 * Sends chat text in the format txt over the room channel; without a connection nothing is
	 * sent.
	 */
	public void sendTextMessage(String content) {
		if (connection != null) {
			JSONObject textRequest = MessageBuilder.roomMessagePayload("txt", content, roomId);
			GameEventSender.send(connection, ChannelConstants.ChannelType.ROOM.getValue(), this, textRequest);
		}
	}

	/**
	 * Views have their measured positions only once the window has focus, so the offsets are
	 * computed on the first focus only.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (isFirstFocus) {
				computeChatOffsets();
				isFirstFocus = false;
			}
		}
	}

	/**
	 * chatTopOffset is the chat list's screen Y minus its height; chatButtomOffset is the chat
	 * bar's screen Y minus 10 dp.
	 */
	private void computeChatOffsets() {
		int[] localPosition = new int[2];
		int[] buttomPosition = new int[2];
		chatRecycler.getLocationOnScreen(localPosition);
		chatButtom.getLocationOnScreen(buttomPosition);
		chatTopOffset = localPosition[1] - chatRecycler.getHeight();
		chatButtomOffset = buttomPosition[1] - ScreenUtils.dipToPx(10);
	}

	public EditText getChatEditText() {
		return chatButtom.getEditText();
	}

	public List<String> getChatCollect() {
		return chatButtom.getCollect();
	}

	/**
	 * Sends an image message in the format img, in the same way as sendTextMessage.
	 */
	public void sendImageMessage(String image) {
		if (connection != null) {
			JSONObject imgRequest = MessageBuilder.roomMessagePayload("img", image, roomId);
			GameEventSender.send(connection, ChannelConstants.ChannelType.ROOM.getValue(), this, imgRequest);
		}
	}
}
