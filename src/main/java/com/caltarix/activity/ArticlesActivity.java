/*
 * Shows one article with its author, counters, pictures, hot comments and paged newest comments,
 * and lets the user like, dislike, share, send flowers, report, and post comments or replies with
 * up to three images. onCreate binds the views and starts four independent requests; their
 * callbacks fill article, hotComments, newComments and flowerCount in no fixed order, and most
 * click handlers do nothing while article is still null. Pending images live in imagePaths, where
 * a trailing "add_image" entry marks the add slot. Sending strips that entry, uploads each file on
 * background threads, and polls once a second until uploadedUrls plus failedUploads cover every
 * path; it then posts the JSON list of URLs. A successful post reloads page one of new comments
 * and the article.
 */
package com.caltarix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.caltarix.R;
import com.caltarix.adapter.CommentAdapter;
import com.caltarix.adapter.PhotoGridAdapter;
import com.caltarix.adapter.SelectedImageAdapter;
import com.caltarix.adapter.SimpleCommentAdapter;
import com.caltarix.dialog2.ReportDialog2;
import com.caltarix.dialog2.SendFlowerDialog;
import com.caltarix.dialog2.ShareDialog2;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.ArticleResponse;
import com.caltarix.lib.model.CommentPage;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.BitmapUtils;
import com.caltarix.lib.utils.ImageUtils;
import com.caltarix.lib.utils.LevelUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.lib.utils.ResultMerger;
import com.caltarix.lib.utils.UserIdUtils;
import com.caltarix.lib.utils.VipLevel;
import com.caltarix.recyclerview.FullyLinearLayoutManager;
import com.caltarix.recyclerview.base.BaseRecyclerAdapter;
import com.caltarix.sdk.http.HttpClient;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.lib.widget.crypto.HashAlgorithm;
import com.caltarix.sdk.gzip.StringUtils;
import com.caltarix.ui.BaseSlideClosableActivityV2;
import com.caltarix.widget.customlayout.ColorfulTopic;
import com.caltarix.widget.touch.EmoticonLoader;
import de.hdodenhof.circleimageview.CircleImageView;
import com.caltarix.widget.zoomview.NoScrollGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the listener for clicks, text changes, input touches, grid and recycler
 * item clicks, refresh and load-more, reply taps and image deletion, so onClick and the
 * AdapterView onItemClick dispatch on the view id.
 */
public class ArticlesActivity extends BaseSlideClosableActivityV2 implements View.OnClickListener, TextWatcher, View.OnTouchListener,
		AdapterView.OnItemClickListener, OnLoadMoreListener, OnRefreshListener, CommentAdapter.CommentActionListener, SimpleCommentAdapter.SimpleCommentActionListener, SelectedImageAdapter.OnDeleteListener, BaseRecyclerAdapter.OnItemClickListener{

	/**
	 * Tapping this starts a new top-level comment: onClick clears replyMode before opening the
	 * keyboard.
	 */
	private LinearLayout commentNumLayout;
	// 分享
	private LinearLayout shareLayout;
	// 送花
	private LinearLayout flowerButton;
	// 举报和。。。
	private RelativeLayout sendToServerLayout;
	// 显示送花的数量
	private TextView flowerCountText;
	/**
	 * Three-column staggered grid showing the images chosen for the next comment, including the
	 * add slot.
	 */
	private RecyclerView gambitRecyclerView;
	// 选了的图片适配器
	private SelectedImageAdapter gambitAdapter;
	/**
	 * Wraps gambitAdapter; change notifications and item clicks for the image grid go through this
	 * wrapper, not the inner adapter.
	 */
	private BaseRecyclerAdapter gambitWrapperAdapter;

	/**
	 * Copied from the tapped comment in onCommentAction; on send it becomes the reply argument
	 * with "]" appended, and a null tag means the reply text is not sent at all.
	 */
	private String replyTag;
	private CircleImageView userHeadView;
	private ImageView userLevelIcon;
	private TextView userNameText;
	private TextView userIdText;
	private TextView contentText;
	private TextView zanCountText;
	private TextView caiCountText;
	private TextView commentCountText;
	private TextView shareCountText;
	private TextView sendCommentButton;
	private ColorfulTopic topicView;
	private ImageView userSexIcon;
	private ImageView userVipIcon;
	private NoScrollGridView imageGrid;
	private RecyclerView hotCommentList;
	private RecyclerView newCommentList;
	private CommentAdapter hotCommentAdapter;
	private SimpleCommentAdapter newCommentAdapter;
	// 上下刷新
	private SwipeToLoadLayout swipeLayout;
	private EditText commentEdit;
	//热门评论
	private TextView hotCommentTitle;
	//最新评论
	private TextView newCommentTitle;
	//发送图片
	private LinearLayout photoSendLayout;
	//打开表情按钮
	private ImageView emojiOpenButton;

	// 从列表获取文章的id
	private String classId;
	/**
	 * Read once from preferences, so it is null when the key is absent; it is passed unchanged to
	 * every request.
	 */
	private String accessToken;
	/**
	 * One-based index of the last requested page of new comments; onLoadMore raises it before
	 * requesting, a failed later page lowers it back, and a page-one success resets it to 1.
	 */
	private int pageNum = 1;
	private int pageSize = 20;
	//文章的相关信息
	private ArticleResponse.ArticleData.Article article;
	/**
	 * Last successful hot-comment response; onCommentAction reads rows from it by position.
	 */
	private CommentPage hotComments;
	/**
	 * All loaded pages of new comments; page one replaces it and later pages are merged into it.
	 */
	private CommentPage newComments;
	//判断是否是回复
	private boolean replyMode = false;
	private String replyToId;
	private String replyToCommentId;
	//当前用户的id
	private long currentUserId;
	/**
	 * Used only by showKeyboard.
	 */
	private InputMethodManager inputMethodManager2;
	private Context context;
	/**
	 * Holds the current user's info response, from which flowerCount is taken.
	 */
	private UserInfoResult articleDetail;
	// 拍照结束后返回数据给Adapter
	private ArrayList<String> imagePaths = new ArrayList<String>();
	// 上传成功后图片路径集合（各上传线程同时添加）
	private List<String> uploadedUrls = Collections.synchronizedList(new ArrayList<String>());
	// 上传失败或无法解码的图片数
	private final AtomicInteger failedUploads = new AtomicInteger();
	private int textLimit = 110;
	/**
	 * Adds the count chosen in the flower dialog to the number shown and dispatches the new total;
	 * e.g. text "12" plus 5 becomes 17. The shown text must parse as an integer, which
	 * renderArticle ensures by writing getFlower there.
	 */
	SendFlowerDialog.OnCountSelectedListener flowerListener = new SendFlowerDialog.OnCountSelectedListener() {
		@Override
		public void onCountSelected(int countSelected) {
			String flowerSize = String
					.valueOf(Integer.parseInt(flowerCountText
							.getText().toString()) + countSelected);
			// pendingMessage is one shared Message; this listener and the comment success
			// callbacks overwrite its what and obj before each dispatch, 0 with a total here and
			// 100 with 0 there.
			pendingMessage.obj = Integer.parseInt(flowerSize);
			pendingMessage.what =0;
			EventBus.getInstance().dispatch(EventType.SEND_FLOWER_MES_SHARE, pendingMessage);
			flowerCountText.setText(flowerSize);
		}
	};
	/**
	 * The current user's own flower balance, 0 until loadArticleInfo succeeds; sendFlower passes
	 * it to the dialog.
	 */
	private int flowerCount = 0;

	// 发送给事件总线的消息
	private Message pendingMessage;
	//图库选择的图片
	private ArrayList<String> selectedPhotos = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Resize mode makes the window shrink when the keyboard opens, so the comment bar stays
		// visible above it.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		titleText.setText("");
		// Article id from the "class_id" extra; every request uses it, and it is null if the extra
		// is missing.
		classId = getIntent().getStringExtra("class_id");
		accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
		//获取当前用户的id
		currentUserId = UserIdUtils.getUserId();
		setContentView(R.layout.activity_articles);
		userHeadView = (CircleImageView) findViewById(R.id.user_head);
		userLevelIcon = (ImageView) findViewById(R.id.user_level);
		userNameText = (TextView) findViewById(R.id.user_name);
		userIdText = (TextView) findViewById(R.id.user_id);
		contentText = (TextView) findViewById(R.id.txt_info);
		zanCountText = (TextView) findViewById(R.id.user_zan_size);
		caiCountText = (TextView) findViewById(R.id.user_cai_size);
		commentCountText = (TextView) findViewById(R.id.user_ping_lun_size);
		shareCountText = (TextView) findViewById(R.id.user_share_size);
		sendCommentButton = (TextView) findViewById(R.id.send_comment);
		topicView = (ColorfulTopic) findViewById(R.id.topic);
		userSexIcon = (ImageView) findViewById(R.id.user_sex);
		userVipIcon = (ImageView)findViewById(R.id.user_vip);
		commentNumLayout = (LinearLayout) findViewById(R.id.pin_lun_num);
		shareLayout = (LinearLayout) findViewById(R.id.share_to_more);
		flowerCountText = (TextView) findViewById(R.id.act_quanzi_every_flower_nums);
		flowerButton = (LinearLayout) findViewById(R.id.act_quanzi_every_flower_num_button);
		sendToServerLayout = (RelativeLayout) findViewById(R.id.act_send_to_server);
		commentEdit = (EditText) findViewById(R.id.comment_edit);
		// The activity's TextWatcher toggles the send button, and its touch listener tidies the
		// emoji and photo panels when the input is pressed.
		commentEdit.addTextChangedListener(this);
		commentEdit.setOnTouchListener(this);
		inputMethodManager2 = (InputMethodManager) commentEdit.getContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		// 隐藏表情页面
		findViewById(R.id.act_fragment_emoji).setVisibility(View.GONE);
		emojiOpenButton = (ImageView) findViewById(R.id.act_articles_emoji_open);
		photoSendLayout = (LinearLayout) findViewById(R.id.act_photo_fragment_send_to_server);
		hotCommentTitle = (TextView) findViewById(R.id.hot_comment);
		newCommentTitle = (TextView) findViewById(R.id.new_comment);
		imageGrid = (NoScrollGridView) findViewById(R.id.image_grid);
		imageGrid.setOnItemClickListener(this);
		userHeadView.setOnClickListener(this);
		zanCountText.setOnClickListener(this);
		caiCountText.setOnClickListener(this);
		commentCountText.setOnClickListener(this);
		shareCountText.setOnClickListener(this);
		sendCommentButton.setOnClickListener(this);
		topicView.setOnClickListener(this);
		commentNumLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		flowerButton.setOnClickListener(this);
		sendToServerLayout.setOnClickListener(this);
		emojiOpenButton.setOnClickListener(this);
		//照相或图库
		findViewById(R.id.gambit_iamgebtn).setOnClickListener(this);
		hotCommentList = (RecyclerView) findViewById(R.id.hot_comment_list);
		hotCommentList.setLayoutManager(new FullyLinearLayoutManager(this));
		hotCommentAdapter = new CommentAdapter(this);
		hotCommentAdapter.setListener(this);
		hotCommentList.setAdapter(hotCommentAdapter);
		newCommentList = (RecyclerView) findViewById(R.id.new_comment_list);
		newCommentList.setLayoutManager(new FullyLinearLayoutManager(this));
		newCommentAdapter = new SimpleCommentAdapter(this);
		newCommentAdapter.setListener(this);
		newCommentList.setAdapter(newCommentAdapter);
		swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);
		// These four requests run concurrently and their callbacks may arrive in any order; none
		// of them depends on another having finished.
		loadArticle(accessToken, classId);
		loadHotComments(accessToken, classId);
		loadNewComments(accessToken, classId, pageNum, pageSize);
		loadArticleInfo(String.valueOf(currentUserId));

		gambitRecyclerView = (RecyclerView) findViewById(R.id.gambit_recycler);
		// Three vertical spans give three image cells per row.
		StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, OrientationHelper.VERTICAL);
		//去掉瀑布流顶部空白
		gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
		gambitRecyclerView.setLayoutManager(gridLayoutManager);
		gambitAdapter = new SelectedImageAdapter(this,this);
		gambitWrapperAdapter = new BaseRecyclerAdapter(gambitAdapter);
		gambitRecyclerView.setAdapter(gambitWrapperAdapter);
		gambitWrapperAdapter.setOnItemClickListener(this);
		gambitRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// Created last; flowerListener and the send callbacks only run after user actions, so it
		// exists by then.
		pendingMessage = new Message();
	}

	private void renderArticle(ArticleResponse.ArticleData.Article article) {
		// A null article leaves every view unchanged.
		if (article != null) {
			// Only an anonymous value of 1 fills in the author's avatar, level, name, sex, VIP
			// badge and id; any other value shows the default head, level 1 and blank texts.
			if (article.getAnonymous() == 1) {
				//如果是自己的圈子则隐藏举报和...
				if (currentUserId == Long.valueOf(article.getUserId()).longValue()) {
					sendToServerLayout.setVisibility(View.GONE);
				}
				ImageUtils.loadCachedImage(userHeadView, article.getAvatar(), 0, 0, R.mipmap.default_head);
				//显示用户等级(积分)
				Resources res = getResources();
				// The level icon is found by name at run time, "level_" followed by the level
				// LevelUtils derives from the points, so every reachable level needs a matching
				// drawable.
				Bitmap bmp= BitmapFactory.decodeResource(res, res.getIdentifier("level_" + LevelUtils.toLevel(article.getPoint()),
						"drawable", getPackageName() ));
				userLevelIcon.setImageBitmap(bmp);
				flowerCountText.setText("" + article.getFlower());
				userNameText.setText(article.getNickname());
				if(article.getSex() == 1){
					userSexIcon.setImageResource(R.mipmap.man);
				}else{
					userSexIcon.setImageResource(R.mipmap.woman);
				}
				// A VIP value of 0 hides the badge; any other value picks the drawable named "vip"
				// plus the level VipLevel calculates from it.
				if (article.getVip() == 0) {
					userVipIcon.setVisibility(View.GONE);
				}else {
					userVipIcon.setVisibility(View.VISIBLE);
					Resources res1 = context.getResources();
					Bitmap bmp1= BitmapFactory.decodeResource(res1, res1.getIdentifier("vip" + VipLevel.calculateLevel(Integer.valueOf(article.getVip())),
							"drawable", context.getPackageName() ));
					userVipIcon.setImageBitmap(bmp1);
				}
				userIdText.setText(""+article.getUserId());
			} else {
				userHeadView.setImageResource(R.mipmap.default_head);
				userLevelIcon.setImageResource(R.drawable.level_1);
				userNameText.setText("");
				userIdText.setText("");
			}
			if (article.getContent() != null) {
				// With no topic, the content only gets emoticon spans from
				// R.array.array_expression.
				if (article.getTopic() == null || article.getTopic().length() == 0) {
					SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(article.getContent());
					new EmoticonLoader();
					EmoticonLoader.loadEmoticon(context, contentText, spannableStringBuilder, 0, article.getContent().length(), 0, R.array.array_expression, false);
				} else {
					// With a topic, the text shown is topic + "#" + content, and the prefix range
					// is passed so the topic part is linked and coloured. For example, topic "abc"
					// and content "hi" give "abc#hi" with a prefix length of 4. The topic id must
					// parse as an integer.
					String preString = "" + article.getTopic() + "#";
					String content = preString + article.getContent() ;
					SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
					new EmoticonLoader();
					EmoticonLoader.loadEmoticonWithArticleLinks(context, contentText, spannableStringBuilder, 0, content.length(),
							Color.parseColor("#fe3824"), R.array.array_expression, false, 0, preString.length(), Integer.valueOf(article.getTopicId()), 0, article.getTopic());
				}
			}
			contentText.setVisibility(article.getContent() == null ? View.GONE : View.VISIBLE);
			if (article.getTopic() != null) {
				topicView.setVisibility(View.VISIBLE);
				// Math.random() * 16 cast to int gives a colour index from 0 to 15.
				topicView.setData(article.getTopic(), (int) (Math.random() * 16));
			} else {
				topicView.setVisibility(View.GONE);
			}
			zanCountText.setText("" + article.getPraiseCount());
			caiCountText.setText("" + article.getHitCount());
			commentCountText.setText("" + article.getCommentCount());
			shareCountText.setText("" + article.getShareCount());

			// getPics must not be null. One picture gets one column, two get two, four get a 2×2
			// grid, and three or five or more get three columns, so four pictures show as two rows
			// of two rather than three plus one.
			if (!article.getPics().isEmpty()) {
				//加载图片
				switch (article.getPics().size()) {
					case 1:
						imageGrid.setNumColumns(1);
						break;
					case 2:
						imageGrid.setNumColumns(2);
						imageGrid.setHorizontalSpacing(1);
						break;
					case 4:
						imageGrid.setNumColumns(2);
						imageGrid.setVerticalSpacing(1);
						imageGrid.setHorizontalSpacing(1);
						break;
					default:
						imageGrid.setNumColumns(3);
						imageGrid.setVerticalSpacing(1);
						imageGrid.setHorizontalSpacing(1);
						break;
				}
				PhotoGridAdapter gridAdapter = new PhotoGridAdapter(this, article.getPics());
				imageGrid.setAdapter(gridAdapter);
				imageGrid.setVisibility(View.VISIBLE);
			} else {
				imageGrid.setVisibility(View.GONE);
			}

		}
	}
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.topic:
				if (article != null) {
					intent = new Intent(this, TopicArticleActivity.class);
					intent.putExtra("class_id", article.getTopicId());
					intent.putExtra("class_name", article.getTopic());
					startActivity(intent);
				}
				break;
			//头像点击
			case R.id.user_head:
				// Only articles that show their author, anonymous == 1 as in renderArticle, open
				// the author's zone.
				if (article != null && article.getAnonymous() == 1) {
					intent = new Intent(this, UserZoneActivity.class);
					intent.putExtra("class_id", article.getUserId());
					startActivity(intent);
				}
				break;
			//点击赞
			case R.id.user_zan_size:
				if (article == null) break;
				// Like and dislike exclude each other through the article's liked and pinned
				// flags, which are set here on the local object. The number shown is the loaded
				// count plus one; the server side of the action goes through RequestUtils.
				if (article != null && article.isPinned()) {
					MessageUtils.showToast("您已经踩过该文章了", Toast.LENGTH_LONG);
					break;
				}
				zanCountText.setSelected(true);
				article.setLiked(true);
				zanCountText.setText("" + (article.getPraiseCount() + 1));
				zanCountText.setAnimation(AnimationUtils.loadAnimation(this, R.anim.articles_praise));
				RequestUtils.fetchAccount(this, article.getId());//fetchAccount增加文章点赞数
				break;
			//点击踩
			case R.id.user_cai_size:
				if (article == null) break;
				// Mirror of the like branch: a liked article cannot be disliked, and the dislike
				// count shown is the loaded count plus one.
				if (article != null && article.isLiked()) {
					MessageUtils.showToast("您已经赞过该文章了", Toast.LENGTH_LONG);
					break;
				}
				caiCountText.setSelected(true);
				article.setPinned(true);
				caiCountText.setText("" + (article.getHitCount() + 1));
				caiCountText.setAnimation(AnimationUtils.loadAnimation(this, R.anim.articles_hit));
				RequestUtils.fetchRecords(this, article.getId());
				break;
			//点击分享
			case R.id.share_to_more:
				if (article == null) break;
				new ShareDialog2(this, article).show();
				break;
			//点击送花du
			case R.id.act_quanzi_every_flower_num_button:
				if (article == null) break;
				sendFlower(article.getNickname(), article.getAvatar(), article.getId(), article.getUserId());
				break;
			//输入框显示
			case R.id.pin_lun_num:
				// Clearing replyMode first makes the next send a top-level comment, even if a
				// reply was started before.
				replyMode = false;

					showKeyboard();
				commentEdit.setHint("写下你的神评论吧");
				break;

			case R.id.act_send_to_server:
				if (article == null) break;
				new ReportDialog2(context, article,120, 6).show();
				break;

			case R.id.gambit_iamgebtn:
				// With no pending images the picker opens directly; otherwise the photo panel is
				// shown again. The emoji panel and the photo panel are never left visible
				// together.
				if(imagePaths.size()==0){
					pickImages();
				}else{
					findViewById(R.id.act_fragment_emoji).setVisibility(View.GONE);
					photoSendLayout.setVisibility(View.VISIBLE);
				}
				break;
			//隐藏当前表情布局显示发送图片的布局
			case R.id.act_articles_emoji_open:
				photoSendLayout.setVisibility(View.GONE);
				findViewById(R.id.act_fragment_emoji).setVisibility(View.VISIBLE);
				break;

			//留言点击发送，先判断图片是否未填写内容
			case R.id.send_comment:
				// Both panels are closed before sending so the input bar returns to its plain
				// state.
				findViewById(R.id.act_fragment_emoji).setVisibility(View.GONE);
				photoSendLayout.setVisibility(View.GONE);
				//判断是否有图片,有图片因为默认有个空图所以不能为0
				if(imagePaths.size() > 0){ //有图片
					imagePaths.remove("add_image");
					uploadImages();
				}
				//没图片
				if(imagePaths.size()==0){
					//没图片，不是回复
					if(commentEdit.getText().toString().trim() != null && !replyMode){
						sendComment(commentEdit.getText().toString().trim(), null);
						commentEdit.setText("");
					}
					//不是图片，是回复
					if(commentEdit.getText().toString().trim() != null && replyMode){
						String addFix = "";
						if (replyTag != null) {
							addFix = String.format("%s%s%s", addFix, replyTag, "]");
							sendComment(commentEdit.getText().toString().trim(), addFix);
						}
						commentEdit.setText("");
						//发送完清理回复状态
						replyMode = false;
					}
				} else {
					// The comment text is read only when polling sees every upload finished, so
					// the input must keep its text until then.
					MessageUtils.showLoading(this, "上传中···", false);
					waitForUploads();
				}
				break;
		}
	}

	/**
	 * 送花弹出窗口
	 * @param name
	 * @param avatar
	 * @param id
	 * @param userId
	 */
	private void sendFlower(String name, String avatar, String id, String userId) {
		int total = flowerCount;
		// The constructor receives the author's user id before the article id, the reverse of this
		// method's parameter order. The dialog is seeded with the current user's own balance, and
		// flowerListener receives the chosen count.
		SendFlowerDialog flowerDialog = new SendFlowerDialog(context,
				accessToken, userId, id);
		flowerDialog.bindInfo(total, name, avatar);
		flowerDialog.setCountListener(flowerListener);
	}


	/**
	 * 获取当前用户信息
	 * @param userId
	 */
	private void loadArticleInfo(String userId) {
		// Always called with the current user's id. Only a code-0 response updates flowerCount,
		// although articleDetail keeps any response, and failures are ignored.
		GameApi.getUserInfo(userId).enqueue(new ResponseCallback() {

			@Override
			public void onFailure(BaseResponse response) {
				handleFailure((UserInfoResult) response);
			}

			@Override
			public void onSuccess(BaseResponse response) {
				handleSuccess((UserInfoResult) response);
			}

			public void handleSuccess(UserInfoResult response) {
				articleDetail = response ;
				if (response.getCode() == 0) {
					flowerCount = articleDetail.getData().getMyFlower();
				}
			}

			//失败回调
			public void handleFailure(UserInfoResult response) {

			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			// Opens the full-screen viewer with every picture URL and the tapped index; getPics
			// must actually be an ArrayList for this cast.
			case R.id.image_grid:
				Intent intent = new Intent(this, LookImageActivity.class);
				intent.putStringArrayListExtra("class_json", (ArrayList<String>) article.getPics());
				intent.putExtra("class_posion", position);
				startActivity(intent);
				break;
		}
	}

	public EditText getCommentEdit(){
		return commentEdit;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press in the input hides the emoji panel. If at most one entry is pending, which
		// covers an empty list or a lone "add_image", the list is cleared and the photo panel
		// hidden; real pending images are kept.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			findViewById(R.id.act_fragment_emoji).setVisibility(View.GONE);
			if(imagePaths.size()==0 || imagePaths.size()==1){
				imagePaths.clear();
				gambitWrapperAdapter.notifyDataSetChanged();
				photoSendLayout.setVisibility(View.GONE);
			}
			// Returning false lets the EditText still handle the touch for focus and cursor
			// placement.
			return false;
		}
		return false;
	}

	private void loadArticle(String accessToken, String classId) {
		// Used at start, on refresh and after each successful post to refresh the counters. A
		// response with a non-zero code leaves the old article on screen; only onFailure reports
		// the error.
		GameApi.getArticle(accessToken, classId).enqueue(new ResponseCallback() {

			@Override
			public void onFailure(BaseResponse response) {
				handleFailure((ArticleResponse) response);
			}

			@Override
			public void onSuccess(BaseResponse response) {
				handleSuccess((ArticleResponse) response);
			}

			public void handleSuccess(ArticleResponse response) {
				if (response.getCode() == 0) {
					article = response.getData().getArticle();
					renderArticle(article);
				}
			}

			public void handleFailure(ArticleResponse response) {
				AppUtils.handleErrorCode(ArticlesActivity.this, response.getCode(), response.getMessage());
			}

		});
	}

	private void loadHotComments(String accessToken, String classId) {
		GameApi.getTopComments(accessToken, classId).enqueue(new ResponseCallback() {

			@Override
			public void onFailure(BaseResponse response) {
				handleFailure((CommentPage) response);
			}

			@Override
			public void onSuccess(BaseResponse response) {
				handleSuccess((CommentPage) response);
			}

			public void handleSuccess(CommentPage response) {
				if (response.getCode() == 0) {
					hotComments = response;
					// The flag true marks this adapter's data as the hot list; the title shows
					// only when the list has rows.
					hotCommentAdapter.setData(hotComments, true);
					hotCommentTitle.setVisibility(hotComments.getList().size() > 0 ? View.VISIBLE : View.GONE);
					hotCommentAdapter.notifyDataSetChanged();
				}else{
					hotCommentTitle.setVisibility(View.GONE);
				}
			}

			public void handleFailure(CommentPage response) {
				AppUtils.handleErrorCode(ArticlesActivity.this, response.getCode(), response.getMessage());
			}

		});
	}

	private void loadNewComments(String accessToken, String classId, final int page, int pageSize) {
		GameApi.getNewComments(accessToken, classId, page, pageSize).enqueue(new ResponseCallback() {

			@Override
			public void onFailure(BaseResponse response) {
				handleFailure((CommentPage) response);
			}

			@Override
			public void onSuccess(BaseResponse response) {
				handleSuccess(
						(CommentPage) response);
			}

			public void handleSuccess(CommentPage response) {
				if (response.getCode() == 0) {
					// Later pages are merged into what is already loaded. Page one replaces the
					// list, resets pageNum and re-enables load-more, which an earlier last page
					// may have turned off.
					if (page > 1) {
						swipeLayout.setLoadingMore(false);
						newComments = (CommentPage) ResultMerger.mergeResults(newComments, response);
					} else {
						swipeLayout.setRefreshing(false);
						newComments = response;
						pageNum = 1;
						swipeLayout.setLoadMoreEnabled(true);
					}
					newCommentAdapter.setData(newComments, false);
					newCommentAdapter.notifyDataSetChanged();
					newCommentTitle.setVisibility(response.getList().size() > 0 ? View.VISIBLE : View.GONE);
					// The title shows the size of this response's list, not of the merged list;
					// loading a second page of 20 shows "20".
					newCommentTitle.setText(""+response.getList().size()+"");
					// total is compared with a page index, so it acts as a page count: with a
					// total of 3, load-more turns off once page 3 arrives.
					if (page >= response.getTotal()) {
						swipeLayout.setLoadMoreEnabled(false);
					}
				}else{
					newCommentTitle.setVisibility(View.GONE);
				}
			}

			public void handleFailure(CommentPage response) {
				// Undoes onLoadMore's increment only if no newer page was requested meanwhile. For
				// example, if page 3 fails while pageNum is still 3, it drops to 2 and the next
				// load-more retries page 3.
				if ((page > 1)) {
					swipeLayout.setLoadingMore(false);
					if (pageNum == page)
						pageNum--;
				} else {
					swipeLayout.setRefreshing(false);
				}
				AppUtils.handleErrorCode(ArticlesActivity.this, response.getCode(), response.getMessage());
			}

		});
	}

	/**
	 * 发送评论
	 * @param value
	 * @param replyTo
     */
	private void sendComment(String value, String replyTo) {
		// The reply argument goes in the fourth position and the image argument is null. On
		// success the shared message is dispatched, and page one plus the article are reloaded so
		// the new comment and counts appear.
		GameApi.commentArticle(accessToken, classId, value, replyTo, null).enqueue(new ResponseCallback<BaseResponse>() {

			@Override
			public void onSuccess(BaseResponse response) {
				if (response.getCode() == 0) {
					pendingMessage.what=100;
					pendingMessage.obj=0;
					EventBus.getInstance().dispatch(EventType.SEND_FLOWER_MES_SHARE, pendingMessage);
					loadNewComments(accessToken, classId, 1, pageSize);
					loadArticle(accessToken, classId);
				}
			}

			@Override
			public void onFailure(BaseResponse response) {
				AppUtils.handleErrorCode(ArticlesActivity.this, response.getCode(), response.getMessage());
			}

		});
	}

	/**
	 * 发送图片+评论
	 * @param value
	 * @param replyTo
     */
	private void sendCommentWithImages(String value, String replyTo) {
		// The second parameter here carries the JSON array of uploaded URLs, not a reply tag. It
		// goes in the fifth position with a null fourth argument, so image comments are always
		// top-level.
		GameApi.commentArticle(accessToken, classId, value, null, replyTo).enqueue(new ResponseCallback<BaseResponse>() {

			@Override
			public void onSuccess(BaseResponse response) {
				if (response.getCode() == 0) {
					pendingMessage.what=100;
					pendingMessage.obj=0;
					EventBus.getInstance().dispatch(EventType.SEND_FLOWER_MES_SHARE, pendingMessage);
					//发送成功回归到初始状态
					imagePaths.clear();
					gambitWrapperAdapter.notifyDataSetChanged();
					photoSendLayout.setVisibility(View.GONE);
					loadNewComments(accessToken, classId, 1, pageSize);
					loadArticle(accessToken, classId);
				}
			}

			@Override
			public void onFailure(BaseResponse response) {
				AppUtils.handleErrorCode(ArticlesActivity.this, response.getCode(), response.getMessage());
			}

		});
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The send button stays visible only while the trimmed text is non-empty; "   " hides it.
		if (s.toString().trim().length() > 0) {
			sendCommentButton.setVisibility(View.VISIBLE);
		} else {
			sendCommentButton.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//取消回复形式
		if (ev.getAction() == MotionEvent.ACTION_UP){
			commentEdit.setHint("写下你的神评论吧");
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 唤出输入
	 */
	private void showKeyboard() {
		// toggleSoftInput flips the keyboard's state rather than forcing it open, so calling it
		// while the keyboard is up can close it.
		if (commentEdit.isFocusable()) {
			commentEdit.requestFocus();
			inputMethodManager2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onCommentAction(boolean isHotComments, int position) {
		// Reply mode is switched on first, even when the chosen list has not loaded yet.
		replyMode = true;
		if (isHotComments) {
			if (hotComments != null) {
				showKeyboard();
				// position must be a valid row in the tapped list. The reply ids, hint and tag all
				// come from that row, and the tag later forms the reply prefix in onClick.
				replyToId = String.valueOf(hotComments.getList().get(position).getReplyToId());
				replyToCommentId = String.valueOf(hotComments.getList().get(position).getReplyToCommentId());
				commentEdit.setHint("" + hotComments.getList().get(position).getReplyHint());
				replyTag = String.valueOf(hotComments.getList().get(position).getReplyTag());
			}
		} else {
			if (newComments != null) {
				showKeyboard();
				replyToId = String.valueOf(newComments.getList().get(position).getReplyToId());
				replyToCommentId = String.valueOf(newComments.getList().get(position).getReplyToCommentId());
				commentEdit.setHint("" + newComments.getList().get(position).getReplyHint());
				replyTag = String.valueOf(newComments.getList().get(position).getReplyTag());
			}
		}
	}

	/**
	 * 相册
	 */
	private void pickImages() {
		// 配置最大选择数
		int maxCount = 0;
		// 第一次选择
		if (imagePaths != null && imagePaths.size() == 0) {
			// Nothing picked yet allows three images.
			maxCount = 3;
		} else if (imagePaths != null && imagePaths.size() > 0) {
			// 在选择
			String str = imagePaths.get(imagePaths.size() - 1);
			if (str.equals("add_image")) {
				// When the last entry is the add slot, the real image count is size - 1, so the
				// limit is 3 minus that. For example, [a, add_image] allows 2 more. With three
				// images and no add slot, maxCount stays 0.
				maxCount = 3 - imagePaths.size() + 1;
			}
		}
		// Request code 233 is the one onActivityResult checks for the picker's result.
		me.iwf.photopicker.PhotoPicker.builder()
				.setPhotoCount(maxCount)
				.setShowCamera(true)
				.setShowGif(true)
				.setPreviewEnabled(false)
				.start(this, 233);
	}

	// 通知适配器删除图片
	@Override
	public void onDelete(int position) {
		// 刷新被删除的条目
		gambitWrapperAdapter.notifyRemoved(position);
		// The removal is announced before the list changes. Then an empty list, or one still
		// holding three or more entries, is cleared, and one or two entries get the add slot
		// appended if it is missing. For example, deleting b from [a, b, c] gives [a, c,
		// add_image].
		imagePaths.remove(position);
		if (imagePaths.size() <= 0 || imagePaths.size() >= 3) {
			imagePaths.clear();
		} else {
			if (!imagePaths.get(imagePaths.size() - 1).equals("add_image")) {
				imagePaths.add("add_image");
			}
		}
		if (imagePaths != null) {
			// The same list object is handed to the adapter, and the remaining positions are
			// redrawn.
			gambitAdapter.setPaths(imagePaths);
			// 刷新剩余的条目
			gambitWrapperAdapter.notifyRangeChanged(0, imagePaths.size());
		}
	}

	/**
	 * 上传到服务器
	 */
	private void uploadImages() {
		// Both counters are reset first because waitForUploads compares their sum with the size of
		// imagePaths.
		uploadedUrls.clear();
		failedUploads.set(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// One background thread walks the list. Each image then uploads on its own thread
				// through uploadImage, so uploads overlap and finish in any order.
				for (int i = 0; i < imagePaths.size(); i++) {
					String ts = String.valueOf(System.currentTimeMillis());
					// Each image gets its own query string: the current millisecond timestamp plus
					// ptoken set to the MD5 of that timestamp, e.g. "1000&ptoken=" + MD5("1000").
					String params = "" + ts + "&ptoken="
							+ HashAlgorithm.MD5.hash("" + ts);
					if (!imagePaths.get(i).equals("add_image")) {
						byte[] data1 = BitmapUtils.readFileBytes(imagePaths.get(i));
						Movie movie = Movie.decodeByteArray(data1, 0, data1.length);
						// Bytes that Movie can decode are sent as the original file. Anything else
						// is downsampled and written to a temporary JPEG before upload.
						if (movie != null){
							File file = new File(imagePaths.get(i));
							uploadImage(file, params);
						}
						else {
							//缩略
							Bitmap bitmap = BitmapUtils.decodeSampledBitmap(imagePaths.get(i));
							if (bitmap != null) {
								File file = BitmapUtils.saveTempJpeg(bitmap);
								uploadImage(file, params);
							} else {
								// An image that cannot be decoded counts as a failure so the
								// poller can still reach its end condition.
								failedUploads.incrementAndGet();
							}
						}
					}
					try {
						// Pausing one second between images also gives each one a different
						// timestamp in its params.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * 等待上传成功
	 */
	private void waitForUploads() {
		// The Handler belongs to the main thread, so each check runs there, once every 1000 ms,
		// and reposts itself until a final state is reached.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.v("-------","---------"+imagePaths.size()+"<所有图 -|||- 已上传>"+uploadedUrls.size());
				// When every path has a URL, the URLs are sent as a JSON array in the order the
				// uploads finished, together with the text currently in the input.
				if (imagePaths.size() > 0 && imagePaths.size() == uploadedUrls.size() ) {
					String ts1 =new JSONArray(uploadedUrls).toString();
					MessageUtils.dismissLoading();
					sendCommentWithImages(commentEdit.getText().toString().trim(),ts1);
					commentEdit.setText("");
				} else if (uploadedUrls.size() + failedUploads.get() == imagePaths.size()) {
					MessageUtils.dismissLoading();
					MessageUtils.showToast("上传失败", Toast.LENGTH_SHORT);
				}else{
					waitForUploads();
				}
			}
		}, 1000);
	}


	/**
	 * 上传单张图片
	 */
	private void uploadImage(File file ,String params) {
		final File file1 = file ;
		final String params1 = params ;
		// The multipart body with a single "file" part is built on the caller's thread; only the
		// network call runs on the new thread.
		final MultipartEntity mpEntity = new MultipartEntity();
		ContentBody cbFile = new FileBody(file1);
		mpEntity.addPart("file", cbFile);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient.UploadResponse response = HttpClient.upload( params1
						, null, mpEntity);
				boolean uploaded = false;
				if (response != null) {
					// The response body passes through StringUtils.decode before JSON parsing, and
					// success requires code 0.
					String sign = StringUtils.decode(response.getBody());
					try {
						JSONObject json = new JSONObject(sign);
						int code = json.optInt("code");
						//添加图片到头像路径集合里
						if (code == 0 && json.optString("data") != null) {
							String finalStr=json.optString("data");
							if (!finalStr.startsWith("http")) {
								finalStr = String.format("%s%s", "", finalStr);
							}
							Log.v("-------", finalStr+"");
							uploadedUrls.add(finalStr);
							uploaded = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// A null response, a parse error or a non-zero code all end here. Each file
				// therefore raises exactly one of the two counters that waitForUploads adds up.
				if (!uploaded) {
					failedUploads.incrementAndGet();
				}
			}
		}).start();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the picker request 233 with an OK result and data is handled. The picker's
		// "SELECTED_PHOTOS" list is expected to be present.
		if (resultCode == Activity.RESULT_OK && requestCode == 233 && data != null) {
			findViewById(R.id.act_fragment_emoji).setVisibility(View.GONE);
			photoSendLayout.setVisibility(View.VISIBLE);
			selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
			// The add slot is removed before appending and added back only while fewer than three
			// images are held. For example, [a, add_image] plus [b, c] becomes [a, b, c] with no
			// add slot.
			if (imagePaths != null && imagePaths.size() != 0) {
				imagePaths.remove("add_image");
				imagePaths.addAll(selectedPhotos);
				if (imagePaths.size() > 0 && imagePaths.size() < 3) {
					imagePaths.add("add_image");
				}
			} else if (imagePaths != null && imagePaths.size() == 0) {
				imagePaths.addAll(selectedPhotos);
				if (imagePaths.size() > 0 && imagePaths.size() < 3) {
					imagePaths.add("add_image");
				}
			}
			gambitAdapter.setPaths(imagePaths);
			gambitWrapperAdapter.notifyDataSetChanged();
		}

	}
		@Override
	public void onLoadMore() {
		// The page is raised before the request, and a failed request lowers it again in
		// loadNewComments.
		pageNum++;
		loadNewComments(accessToken, classId, pageNum, pageSize);
	}

	@Override
	public void onRefresh() {
		// Refresh reloads the article and both comment lists but not the user's flower balance; a
		// page-one success also resets pageNum.
		loadArticle(accessToken, classId);
		loadHotComments(accessToken, classId);
		loadNewComments(accessToken, classId, 1, pageSize);
	}
	//图库选择的图片设置点击事件
	@Override
	public void onItemClick(BaseRecyclerAdapter adapter, RecyclerView.ViewHolder vh, int position) {
		// The last position is treated as the add slot and opens the picker, which matches the
		// trailing "add_image" while fewer than three images are chosen. Any other cell previews
		// the whole list starting at that image.
		if (position != imagePaths.size() - 1) {
			me.iwf.photopicker.PhotoPreview.builder().setPhotos(imagePaths).setCurrentItem(position)
					.start(this);
		} else {
			pickImages();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
