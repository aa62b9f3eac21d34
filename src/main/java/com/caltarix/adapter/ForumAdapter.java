/*
 * Turns a CommentDetailResult into a forum feed list: adapter position 0 is a header slot, and
 * positions 1 to n show the post at list index position - 1. The type passed at construction picks
 * the header and the row style. Type 1 gets a banner and a horizontal category strip, and types 2,
 * 3 and 4 get a hidden header. In rows, types 3 and 4 show a time plus report or delete, type 4
 * also shows the user's reply, and other types show author info and a featured comment.
 * onBindViewHolder reads the shared fields (postList, type, isRecordMode, the hint fields) and
 * wires clicks to activities, ReportDialog2, ArticleShareDialog and the flower flow. In that flow,
 * showFlowerDialog, fetchAndSendFlower and countCallback pass state through clickedPosition,
 * praiseCountView and flowerHelper.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.activity.ArticlesActivity;
import com.caltarix.activity.BranchQuanZiActivity;
import com.caltarix.activity.UserZoneActivity;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.CategoryListResult.Category;
import com.caltarix.lib.model.CommentDetailResult;
import com.caltarix.lib.model.CommentDetailResult.CommentDetail;
import com.caltarix.lib.model.GameBanner2;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.LevelUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.ScreenUtils;
import com.caltarix.lib.utils.UserIdUtils;
import com.caltarix.lib.utils.VersionUtils;
import com.caltarix.lib.utils.VipLevel;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.SlideShowView;
import com.caltarix.dialog2.ArticleShareDialog;
import com.caltarix.dialog2.ReportDialog2;
import com.caltarix.dialog2.SendFlowerDialog;
import com.caltarix.widget.touch.EmoticonLoader;
import com.caltarix.widget.zoomview.NoScrollGridView;
import com.hyphenate.easeui.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

public class ForumAdapter extends RecyclerView.Adapter
        implements ReportDialog2.OnDeleteListener {

    /**
     * View type returned for position 0. Every other position gets RecyclerView's default type, 0,
     * and is built as a post row.
     */
    private static final int VIEW_TYPE_HEADER = 1;

    /**
     * Set by casting the constructor's Context, so the caller must pass a FragmentActivity or the
     * constructor throws ClassCastException.
     */
    private FragmentActivity activity;

    private Context context;

    /**
     * Source of every post row. Adapter position p reads getList().get(p - 1), and a null value
     * makes getItemCount return 0, so not even the header is shown.
     */
    private CommentDetailResult postList;

    /**
     * Banner data, bound into the header only when type is 1.
     */
    private List<GameBanner2> headerList;

    /**
     * Screen mode fixed at construction. It selects the header in onCreateViewHolder and the row
     * sections in onBindViewHolder (3 and 4: time and report/delete; 4: reply block, hidden image
     * grid and a "原贴" prefix). The onCreateViewHolder parameter of the same name shadows it, hence
     * this.type there.
     */
    private int type = 0;

    /**
     * Category entries read live by BranchAdapter for thumbnails and by BranchHolder clicks for
     * the intent extras.
     */
    private List<Category> branchList;

    /**
     * Created inside the HeaderHolder constructor, so it stays null until a type-1 header has been
     * built. setBranchList checks for that.
     */
    private BranchAdapter branchAdapter;

    /**
     * Rebuilt on each bind of a row with a topic. Its length is passed to EmoticonLoader as the
     * end of the "#topic#" run at the start of the text.
     */
    private String bodyPrefix;

    /**
     * In types 3 and 4, true shows the delete button and hides report; false does the reverse.
     */
    private boolean isRecordMode;

    /**
     * Written by setListMode, and also overwritten by fetchAndSendFlower with the current user's
     * flower count before that count is handed to the flower dialog.
     */
    private int listMode;

    // 是否要隐藏列表底部的刷新按钮
    private boolean hideBottomRefresh;

    private OnPostActionListener postActionListener;

    private OnCountChangeListener countChangeListener;

    /**
     * Read only when position 1 is bound with a non-empty newPostCount, and then it is unboxed. So
     * setNewPostHint must supply a non-null value first. Binding resets it to false after showing
     * the hint once.
     */
    Boolean newPostHint;
    String newPostCount;

    /**
     * Last timer started for the new-post tip. HideTimer.onFinish cancels through this field.
     */
    private HideTimer hideTimer;

    /**
     * Id from the first commentAt entry of the most recently bound type-4 row with mentions. Being
     * a field, it holds whichever row was bound last.
     */
    private String quoteUserId;


    /**
     * Loaded from preferences at construction and replaceable through setAccessToken. Null if the
     * key was never stored. Passed to SendFlowerDialog and getMyInfo.
     */
    private String accessToken;
    /**
     * String form of the logged-in user id. Compared by equals with each post's user id to hide
     * the report button on the user's own posts.
     */
    private String currentUserId;

    /**
     * List index (adapter position - 1) of the last row whose body was clicked, exposed through
     * getSelectedIndex.
     */
    private int selectedIndex;

    public int getSelectedIndex() {
        return selectedIndex;
    }


    // 送花对话框
    private SendFlowerDialog flowerHelper;
    // 被点击帖子的位置
    private int clickedPosition;
    // 鲜花数量文本
    private TextView praiseCountView;
    // true表示帖子是匿名发布的
    private boolean isSecondary;
    /**
     * Name from the same commentAt entry as quoteUserId. Its length sets the mention span in the
     * reply text.
     */
    private String quoteUserName;
    /**
     * Request code given to ReportDialog2 by the delete button. The report button uses
     * giftRequestCode instead.
     */
    private int flowerRequestCode = 119;

    public ForumAdapter(Context activity, int type) {
        this.activity = (FragmentActivity) activity;
        this.context = activity;
        this.type = type;
        Log.e("CATEGORY-------", "" + this.type);
        // Same preference key that praisePost reads for its own request.
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        currentUserId = String.valueOf(UserIdUtils.getUserId());
    }

    public void setHideBottomRefresh(boolean hideBottomRefresh) {
        this.hideBottomRefresh = hideBottomRefresh;
    }

    public void setRecordMode(boolean isRecordMode) {
        this.isRecordMode = isRecordMode;
    }

    public void setListMode(int mode) {
        listMode = mode;
    }

    /**
     * Only stores the reference. The caller must call notifyDataSetChanged, or the RecyclerView
     * keeps the old count and rows.
     */
    public void setPostList(CommentDetailResult list) {
        postList = list;
    }

    // 是否有新帖子需要提示用户
    public void setNewPostHint(Boolean newPostHint, String newPostCount) {
        this.newPostCount = newPostCount;
        this.newPostHint = newPostHint;
    }

    /**
     * Unlike setPostList, refreshes the whole list at once so the header picks up the new banners.
     */
    public void setHeaderList(List<GameBanner2> list) {
        headerList = list;
        notifyDataSetChanged();
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    /**
     * Notifies only the inner category strip, since the outer rows do not use this list.
     */
    public void setBranchList(List<Category> discoverCategoryList) {
        this.branchList = discoverCategoryList;
        if (branchAdapter != null) branchAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header even when postList is empty. That matches getItemCount, which
        // adds one to the post count.
        if (position == 0) return VIEW_TYPE_HEADER;
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder;
        View view;
        // The header layout depends on the adapter's mode, not on any data.
        if (type == VIEW_TYPE_HEADER) {
            if (this.type == 1) {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.recycler_quanzi_head, viewGroup, false);
                holder = new HeaderHolder(view);
            } else if (this.type != 2 && this.type != 3 && this.type != 4) {
                holder = null;
            } else {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.recylcer_quanzi_empty, viewGroup, false);
                holder = new EmptyHolder(view);
            }
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.recycler_quanzi,
                    viewGroup, false);
            // Every non-header position gets a PostHolder, which looks up all its child views
            // once.
            holder = new PostHolder(view, context);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder2, final int position) {
        // The header is filled only for type 1, and with banners only when they have arrived. The
        // return keeps the post logic below from running for position 0.
        if (position == 0) {
            if (this.type == 1) {
                HeaderHolder holder2 = (HeaderHolder) viewHolder2;
                if (headerList != null) {
                    holder2.bannerView.setData(headerList);
                }
            }
            return;
        }
        final com.caltarix.adapter.ForumAdapter.PostHolder postHolder = (com.caltarix.adapter.ForumAdapter.PostHolder) viewHolder2;

        //点击查看这条文章的详情
        postHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("00000===position", "" + postHolder.getLayoutPosition());
                // Uses the bind-time position captured by the listener, minus 1 for the header.
                // Example: a click on adapter position 3 stores index 2 and opens list entry 2.
                selectedIndex = position - 1;

                // Checks the network first, so an offline click only shows a toast and starts no
                // activity.
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    Toast.makeText(context, R.string.toast_utils, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, ArticlesActivity.class);
                    intent.putExtra("userID", postList.getList().get(position - 1).getUserId());
                    intent.putExtra("class_id", postList.getList().get(position - 1).getId());
                    context.startActivity(intent);
                }
            }
        });

        // 填充详情信息
        if (postList == null || postList.getList().isEmpty()) return;
        // The model object that every listener set below captures. The expand and flower handlers
        // change or read it later.
        final CommentDetail comment = postList.getList().get(position - 1);

        // 如果评论不是匿名，则显示昵称，头像，等级
        if (comment.getAnonymous() == 1) {
            if (comment.getAvatar() != null) {
                ImageLoader.loadAvatar(postHolder.userHead, comment.getAvatar());
            }
            Resources resources = context.getResources();
            // 头像包括用户头像、等级、VIP级别、性别
            Bitmap bitmap = BitmapFactory.decodeResource(resources,
                    resources.getIdentifier("level_" + LevelUtils.toLevel(comment.getPoint()), "drawable",
                            context.getPackageName()));
            postHolder.userLevel.setImageBitmap(bitmap);

            // VIP 0 hides the badge. Otherwise the badge is drawn from the drawable named "vip"
            // plus VipLevel's level for that VIP value.
            if (comment.getVip() == 0L) {
                postHolder.userVipLevel.setVisibility(View.GONE);
            } else {
                postHolder.userVipLevel.setVisibility(View.VISIBLE);
                Bitmap bitmap2 = BitmapFactory.decodeResource(resources,
                        resources.getIdentifier("vip" + VipLevel.calculateLevel(Integer.valueOf((int) comment.getVip())),
                                "drawable", VersionUtils.appContext.getPackageName()));
                postHolder.userVipLevel.setImageBitmap(bitmap2);
            }

            // Sex 1 shows the man icon, and any other value shows the woman icon.
            if (comment.getSex() == 1) {
                postHolder.userSex.setImageResource(R.mipmap.man);
            } else {
                postHolder.userSex.setImageResource(R.mipmap.woman);
            }

            if (comment.getTagPic() != null) {
                ImageLoader.loadThumbnail(postHolder.userTagPic, comment.getTagPic());
            }
            postHolder.userName.setText(comment.getNickname());
            postHolder.userIdText.setText("ID:" + comment.getUserId());
        }
        // 如果用户匿名，显示默认头像和等级
        else {
            // Resets each author view explicitly. A recycled holder may still show the previous
            // poster.
            postHolder.userHead.setImageResource(R.mipmap.default_head);
            postHolder.userLevel.setImageResource(R.drawable.level_1);
            postHolder.userVipLevel.setVisibility(View.GONE);
            postHolder.userTagPic.setImageDrawable(null);
            postHolder.userSex.setImageDrawable(null);
            postHolder.userName.setText("匿名用户");
            postHolder.userIdText.setText("");
        }

        // Re-attached on every bind because holders are reused. Only a post with anonymous == 1
        // opens the poster's zone, keyed by user id.
        postHolder.userHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment.getAnonymous() == 1) {
                    Intent intent = new Intent(context, UserZoneActivity.class);
                    intent.putExtra("class_id", comment.getUserId());
                    context.startActivity(intent);
                }
            }
        });

        // 发帖内容
        postHolder.contentText.setText("");
        String topic = comment.getTopic();
        if (topic != null && topic.length() != 0) {
            // Type 4 adds "原贴:" before the "#topic#" prefix, so the prefix length passed on
            // includes those three extra characters.
            if (type == 4) {
                bodyPrefix = "原贴:#" + comment.getTopic() + "#";
            } else {
                bodyPrefix = "#" + comment.getTopic() + "#";
            }
            String postContent = bodyPrefix + comment.getContent();

            // 限制帖子长度最多为85字
            String otherText;
            SpannableStringBuilder charSequence = null;
            // The combined text is capped at 85 characters. Example: a 5-character "#abc#" prefix
            // with 100 characters of content gives 105 > 85, so only postContent.substring(0, 85)
            // is kept.
            if (comment.getContent() != null && bodyPrefix.length() + comment.getContent().length() > 85) {
                otherText = postContent.substring(0, 85);
                if (otherText.contains("[")) {
                    // A '[' found at index 81 to 84 starts a bracketed token that the cut may have
                    // split, so the text is cut again just before it. Example: '[' at 83 leaves 83
                    // characters.
                    int lastIndex = otherText.lastIndexOf("[");
                    if (lastIndex >= 81 && lastIndex <= 84) {
                        otherText = otherText.substring(0, lastIndex);
                    }
                }
                // Adds the ellipsis and the "(查看全部)" marker. The range passed below covers the
                // whole builder, marker included.
                charSequence = new SpannableStringBuilder(otherText + "..." + "(查看全部)");
                EmoticonLoader w = new EmoticonLoader();
                // Passes the span 0 to bodyPrefix.length() together with the post id, topic id and
                // topic text. That span is the "#topic#" run at the start of the text.
                w.loadEmoticonWithUserLink(context, postHolder.contentText, charSequence, 0, charSequence.length(),
                        -116700, R.array.array_expression, false,
                        0, bodyPrefix.length(), comment.getId(), String.valueOf(comment.getTopicId()), comment.getTopic());
            } else {
                if (comment.getContent() != null) {
                    // Content fits within 85 characters. A null content leaves just the prefix,
                    // which keeps the string "null" out of the text.
                    otherText = postContent;
                } else {
                    otherText = bodyPrefix;
                }
                charSequence = new SpannableStringBuilder(otherText);
                EmoticonLoader w = new EmoticonLoader();
                // Same prefix span, but through the article-link variant. The topic id is narrowed
                // to int here, while the truncated branch passes it as a string.
                w.loadEmoticonWithArticleLinks(context, postHolder.contentText, charSequence, 0,
                        otherText.length()
                        , -116700, R.array.array_expression, false,
                        0, bodyPrefix.length(), (int) comment.getTopicId(), 0, comment.getTopic());
            }
        } else if (type == 4) {
            // Type 4 without a topic: only a non-empty content is shown, prefixed with "原贴:". The
            // trailing 0 and 3 arguments mark that 3-character prefix.
            String replyContent = "";
            if (comment.getContent() != null) {
                if (!comment.getContent().equals("")) {
                    if (comment.getContent() != null) {
                        replyContent = "原贴:" + comment.getContent();
                    }
                    SpannableStringBuilder charSequence = new SpannableStringBuilder(replyContent);
                    EmoticonLoader w = new EmoticonLoader();
                    w.loadEmoticonWithHighlight(context, postHolder.contentText, charSequence, 0, replyContent.length(),
                            -116700, R.array.array_expression, false, 0, 3);
                }
            }
        } else {
            // Other types without a topic use the same 85-character cap and '[' trim, with no
            // prefix. A null content leaves the text empty.
            String otherText;
            SpannableStringBuilder charSequence = null;
            if (comment.getContent() != null) {
                if (comment.getContent() != null && comment.getContent().length() > 85) {
                    otherText = comment.getContent().substring(0, 85);
                    if (otherText.contains("[")) {
                        int lastIndex = otherText.lastIndexOf("[");
                        if (lastIndex >= 81 && lastIndex <= 84) {
                            otherText = otherText.substring(0, lastIndex);
                        }
                    }
                    charSequence = new SpannableStringBuilder(otherText + "..." + "(查看全部)");
                    EmoticonLoader w = new EmoticonLoader();
                    w.loadEmoticonWithUserLink(context, postHolder.contentText, charSequence, 0, charSequence.length(),
                            -116700, R.array.array_expression, false,
                            0, 0, comment.getId(), "", "");
                } else {
                    // Short content is handed over as is, with no highlight range and colour 0.
                    charSequence = new SpannableStringBuilder(comment.getContent());
                    EmoticonLoader w = new EmoticonLoader();
                    w.loadEmoticon(context, postHolder.contentText, charSequence, 0, comment.getContent().length(),
                            0, R.array.array_expression, false);
                }
            }
        }

        //展开与收起点击后
        postHolder.contentText.setMaxLines(comment.isFollowed() ? Integer.MAX_VALUE : 4);
        postHolder.expandText.setText(comment.isFollowed() ? "收起" : "全文");
        postHolder.expandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and updates the two views directly, with no rebind or notify.
                if (comment.isFollowed()) {
                    comment.setFollowed(false);
                    postHolder.contentText.setMaxLines(4);
                    postHolder.expandText.setText("全文");
                } else {
                    comment.setFollowed(true);
                    postHolder.contentText.setMaxLines(Integer.MAX_VALUE);
                    postHolder.expandText.setText("收起");
                }
            }
        });

        // type为3或4时显示发布时间和举报或删除按钮，否则显示神评论和用户信息
        if (type == 3 || type == 4) {
            postHolder.publishedTimeText.setVisibility(View.VISIBLE);
            if (isRecordMode) {
                postHolder.reportLayout.setVisibility(View.GONE);
                postHolder.deleteLayout.setVisibility(View.VISIBLE);
            } else {
                postHolder.deleteLayout.setVisibility(View.GONE);
                postHolder.reportLayout.setVisibility(View.VISIBLE);
            }
            postHolder.commentLayout.setVisibility(View.GONE);
            postHolder.userInfoLayout.setVisibility(View.GONE);
            // The date is the first 10 characters of the "-" form, and the time is everything from
            // index 11 of the ":" form. Both strings must be longer than 10 characters.
            String otherTime = com.caltarix.sdk.gzip.DateFormatter.format(comment.getPublishTime(), 2, "-");
            String otherTime1 = com.caltarix.sdk.gzip.DateFormatter.format(comment.getPublishTime(), 2, ":");
            String newStr1 = otherTime.substring(0, 10) + " " + otherTime1.substring(11, otherTime1.length());
            postHolder.publishedTimeView.setText(newStr1);

            postHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enclosing branch only runs for types 3 and 4, so giftDialog is assigned
                    // before use. The 3 or 4 mode passed here is what onDeleted distinguishes.
                    if (ForumAdapter.this.type == 3) {
                        giftDialog = new ReportDialog2(context, comment, null,
                                flowerRequestCode, 3);
                    } else if (ForumAdapter.this.type == 4) {
                        giftDialog = new ReportDialog2(context, comment, null,
                                flowerRequestCode, 4);
                    }
                    giftDialog.setCanceledOnTouchOutside(false);
                    // Registers this adapter, so onDeleted runs when the dialog reports a
                    // deletion.
                    giftDialog.setDeleteListener(ForumAdapter.this);
                    giftDialog.show();
                }
            });

            if (type == 4) {
                postHolder.replyLayout.setVisibility(View.VISIBLE);
                postHolder.imageGrid.setVisibility(View.GONE);
                // Type 4 replaces the publish time just set with the reply time from getMyTime.
                String otherTime2 = com.caltarix.sdk.gzip.DateFormatter.format(comment.getMyTime(), 2, "-");
                String otherTime3 = com.caltarix.sdk.gzip.DateFormatter.format(comment.getMyTime(), 2, ":");
                String newStr2 = otherTime2.substring(0, 10) + " " + otherTime3.substring(11, otherTime3.length());
                postHolder.publishedTimeView.setText(newStr2);
                List<String[]> replyList = comment.getCommentAt();
                if (replyList != null && !replyList.isEmpty()) {
                    // Each commentAt entry is an array of at least two elements: [0] is the
                    // mentioned id, which must parse as an integer below, and [1] is the display
                    // name.
                    quoteUserId = replyList.get(0)[0];
                    quoteUserName = replyList.get(0)[1];
                    String replyContent = "回帖：@" + quoteUserName + comment.getMyComment();
                    SpannableStringBuilder builder = new SpannableStringBuilder(replyContent);
                    EmoticonLoader w = new EmoticonLoader();
                    // Start 3 skips "回帖：", and quoteUserName.length() + 1 spans "@" plus the name.
                    // For the name "abc" these are 3 and 4.
                    w.loadEmoticonWithArticleLinks(context, postHolder.replyText, builder, 0, replyContent.length(),
                            -11955998, R.array.array_expression, false, 3,
                            quoteUserName.length() + 1,
                            Integer.valueOf(quoteUserId), 1, null);
                } else {
                    if (comment.getMyComment() != null) {
                        // Without mentions the reply is prefixed "回帖:" and has no highlighted
                        // range. A null reply sets no text.
                        String replyContent = "回帖:" + comment.getMyComment();
                        SpannableStringBuilder builder = new SpannableStringBuilder(replyContent);
                        EmoticonLoader w = new EmoticonLoader();
                        w.loadEmoticonWithHighlight(context, postHolder.replyText, builder, 0, replyContent.length(),
                                -11955998, R.array.array_expression, false, 0, 0);
                    }

                }
                if (comment.getMyPics() != null) {
                    // The array is copied into a list for ImageGridAdapter. The grid uses 3
                    // columns, 1px spacing for one picture and 5dp for more.
                    String[] myPics = comment.getMyPics();
                    postHolder.replyPics.setNumColumns(3);
                    postHolder.replyPics.setVerticalSpacing(1);
                    postHolder.replyPics.setHorizontalSpacing(1);
                    List<String> list8 = new ArrayList<>();
                    for (String myPic : myPics) {
                        list8.add(myPic);
                    }

                    // 555 marks the reply grid. The featured-comment grid passes 666 instead.
                    ImageGridAdapter d2 = new ImageGridAdapter(context, list8, 555);
                    if (list8.size() != 1) {
                        postHolder.replyPics.setVerticalSpacing(ScreenUtils.dipToPx(5));
                        postHolder.replyPics.setHorizontalSpacing(ScreenUtils.dipToPx(5));
                    }

                    postHolder.replyPics.setAdapter(d2);
                    postHolder.replyPics.setVisibility(View.VISIBLE);
                } else {
                    postHolder.replyPics.setVisibility(View.GONE);
                }
            } else {
                // Type 3 never shows the reply block.
                postHolder.replyLayout.setVisibility(View.GONE);
            }
        } else {
            //显示神评论布局和用户信息，隐藏发布时间和删除按钮
            postHolder.publishedTimeText.setVisibility(View.GONE);
            postHolder.deleteLayout.setVisibility(View.GONE);
            postHolder.commentLayout.setVisibility(View.VISIBLE);
            // A post by the logged-in user hides the report button, and every other post shows it.
            if (currentUserId.equals(comment.getUserId())) {
                postHolder.reportLayout.setVisibility(View.GONE);
            } else {
                postHolder.reportLayout.setVisibility(View.VISIBLE);
            }
            postHolder.userInfoLayout.setVisibility(View.VISIBLE);
            // The featured comment block is filled only when godComment is 2, and it is hidden
            // otherwise.
            if (comment.getGodComment() == 2) {
                postHolder.commentLayout.setVisibility(View.VISIBLE);
                if (comment.getGodAvatar() != null) {
                    ImageLoader.loadAvatar(postHolder.splUserHead,
                            comment.getGodAvatar());
                }
                // Opens the featured commenter's zone, keyed by getGodUid rather than the post's
                // user id.
                postHolder.splUserHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserZoneActivity.class);
                        intent.putExtra("class_id", comment.getGodUid());
                        context.startActivity(intent);
                    }
                });
                postHolder.splUserName.setText(comment.getGodNickname());
                if (comment.getGodSex() == 1) {
                    postHolder.godSex.setImageResource(R.mipmap.man);
                } else {
                    postHolder.godSex.setImageResource(R.mipmap.woman);
                }
                Bitmap bitmap2;
                String v1 = comment.getGodVip();
                Resources resources = context.getResources();
                // The VIP value arrives as text and must be numeric, since Integer.parseInt throws
                // otherwise. Null or "0" hides the badge.
                if (v1 != null && Integer.parseInt(v1) != 0) {
                    bitmap2 = BitmapFactory.decodeResource(resources,
                            resources.getIdentifier("vip" + VipLevel.calculateLevel(Integer.parseInt(v1)),
                                    "drawable", VersionUtils.appContext.getPackageName()));
                    postHolder.godVipLevel.setImageBitmap(bitmap2);
                    postHolder.godVipLevel.setVisibility(View.VISIBLE);
                } else {
                    postHolder.godVipLevel.setVisibility(View.GONE);
                }

                // Same name-based lookup as the poster's level, "level_" plus the level derived
                // from getGodPoint.
                bitmap2 = BitmapFactory.decodeResource(resources,
                        resources.getIdentifier("level_" + LevelUtils.toLevel(comment.getGodPoint()),
                                "drawable", context.getPackageName()));
                postHolder.splUserLevel.setImageBitmap(bitmap2);
                postHolder.splText.setText(comment.getGodContent());
                String content = comment.getGodContent();
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                EmoticonLoader w = new EmoticonLoader();
                w.loadEmoticonWithHighlight(context, postHolder.splText, builder, 0, content.length(),
                        -11955998, R.array.array_expression, false, 0, 0);

                postHolder.praiseCount.setText("" + comment.getGodCount());
                // Praises the featured comment by its own id, getGodCid. praisePost updates this
                // count view when the request succeeds.
                postHolder.praiseCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 赞神评论
                        ForumAdapter.praisePost(context, comment.getGodCid(), 333,
                                postHolder.praiseCount, postHolder.praiseAnim, comment);
                    }

                });

                // 神评论有图片时才显示图片布局
                if (comment.getGodPics() != null) {
                    // Same grid setup as the reply pictures, but with tag 666.
                    String[] computList = comment.getGodPics();
                    int myPicsCount = computList.length;
                    postHolder.godPics.setNumColumns(3);
                    postHolder.godPics.setVerticalSpacing(1);
                    postHolder.godPics.setHorizontalSpacing(1);

                    List<String> list8 = new ArrayList<>();
                    for (String other1 : computList) {
                        list8.add(other1);
                    }

                    ImageGridAdapter d2 = new ImageGridAdapter(context, list8, 666);
                    if (list8.size() != 1) {
                        postHolder.godPics.setVerticalSpacing(ScreenUtils.dipToPx(5));
                        postHolder.godPics.setHorizontalSpacing(ScreenUtils.dipToPx(5));
                    }

                    postHolder.godPics.setAdapter(d2);
                    postHolder.godPics.setVisibility(View.VISIBLE);
                } else {
                    postHolder.godPics.setVisibility(View.GONE);
                }
            } else {
                postHolder.commentLayout.setVisibility(View.GONE);
            }
        }

        // 评论数和评论按钮
        postHolder.commentCount.setText("" + comment.getCommentCnt());
        postHolder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetWorkUtils.isNetworkConnected(context)) {
                    Toast.makeText(context, R.string.toast_utils,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, ArticlesActivity.class);
                    intent.putExtra("class_id", comment.getId());
                    context.startActivity(intent);
                }
            }
        });

        // 分享
        postHolder.shareCount.setText("" + comment.getShareCnt());
        postHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog for each click, given the whole model object.
                ArticleShareDialog articleShareDialog = new ArticleShareDialog(context, comment);
                articleShareDialog.show();
            }
        });

        // 送花
        //根据鲜花数量设置图标和文字颜色
        if (comment.getFlower() == 0L) {
            postHolder.flowerIcon.setImageResource(R.drawable.quanzi_xianhua);
            postHolder.flowerCountText.setTextColor(context.getResources().getColor(R.color.black_tine));
        } else {
            postHolder.flowerIcon.setImageResource(R.drawable.quanzi_xianhua_red);
            postHolder.flowerCountText.setTextColor(context.getResources().getColor(R.color.red));
        }
        //显示鲜花的数量
        postHolder.flowerCountText.setText(String.valueOf(comment.getFlower()));

        // 送花按钮添加监听事件
        postHolder.flowerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 赋值，用来实时修改列表上对应文章的送花数量
                praiseCountView = postHolder.flowerCountText;
                if (comment != null) {
                    // anonymous 1 sets isSecondary false and 2 sets it true. Any other value
                    // leaves the previous value.
                    if (comment.getAnonymous() == 1) {
                        isSecondary = false;
                    } else if (comment.getAnonymous() == 2) {
                        isSecondary = true;
                    }

                    // Stores the adapter position, not the list index. Row 3 stores 3 here, while
                    // selectedIndex would hold 2.
                    clickedPosition = position;
                    showFlowerDialog(comment.getNickname(), comment.getAvatar(),
                            comment.getId(), comment.getUserId(), postHolder);
                }
            }
        });

        //举报按钮点击后
        postHolder.reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Report uses mode 6 and request code 110, and registers no delete listener, so it
                // never reaches onDeleted.
                giftDialog = new ReportDialog2(context, comment, null, giftRequestCode, 6);
                giftDialog.setCanceledOnTouchOutside(false);
                giftDialog.show();
            }
        });


        // getPics must not be null. Columns: 1 picture gives 1, 2 or 4 give 2, and 3 or 5+ give 3.
        // For any count other than 1, the 1px spacing set here is then replaced with 5dp.
        if (!comment.getPics().isEmpty()) {
            switch (comment.getPics().size()) {
                case 1:
                    postHolder.imageGrid.setNumColumns(1);
                    break;
                case 2:
                    postHolder.imageGrid.setNumColumns(2);
                    postHolder.imageGrid.setHorizontalSpacing(1);
                    break;
                case 4:
                    postHolder.imageGrid.setNumColumns(2);
                    postHolder.imageGrid.setVerticalSpacing(1);
                    postHolder.imageGrid.setHorizontalSpacing(1);
                    break;
                default:
                    postHolder.imageGrid.setNumColumns(3);
                    postHolder.imageGrid.setVerticalSpacing(1);
                    postHolder.imageGrid.setHorizontalSpacing(1);
                    break;
            }

            PhotoGridAdapter m = new PhotoGridAdapter(context, comment.getPics());
            if (comment.getPics().size() != 1) {
                postHolder.imageGrid.setVerticalSpacing(ScreenUtils.dipToPx(5));
                postHolder.imageGrid.setHorizontalSpacing(ScreenUtils.dipToPx(5));
            }
            postHolder.imageGrid.setAdapter(m);
            // Type 4 builds the adapter but hides the grid. That row shows its pictures in the
            // reply grid instead.
            if (type == 4) {
                postHolder.imageGrid.setVisibility(View.GONE);
            } else {
                postHolder.imageGrid.setVisibility(View.VISIBLE);
            }

        } else {
            postHolder.imageGrid.setVisibility(View.GONE);
        }

        if (!hideBottomRefresh) {
            // Posts occupy positions 1 to size, so only the last post shows the bottom refresh
            // bar. With 10 posts, position 10 shows it.
            if (position == postList.getList().size()) {
                postHolder.bottomRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                postHolder.bottomRefreshLayout.setVisibility(View.GONE);
            }
        } else {
            postHolder.bottomRefreshLayout.setVisibility(View.GONE);
        }

        // Attached on every row but only reachable where the bar is visible. It does nothing until
        // setBottomRefreshListener has been called.
        postHolder.bottomRefreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomRefreshListener != null) {
                    bottomRefreshListener.onBottomRefresh();
                }
            }
        });

        // Only the first post shows the "new posts" tip, and only once per setNewPostHint, because
        // the flag is cleared at once.
        if (position == 1 && !TextUtils.isEmpty(newPostCount)) {
            if (newPostHint) {
                newPostHint = false;
                postHolder.refreshLayout.setVisibility(View.VISIBLE);
                postHolder.refreshCountText.setText("为你选出" + newPostCount + "条新帖");
                // Total 1000 ms with a 2000 ms interval, so the tip hides about one second after
                // it appears.
                hideTimer = new HideTimer(1000, 2000, postHolder.refreshLayout);
                hideTimer.start();
            } else {
                postHolder.refreshLayout.setVisibility(View.GONE);
            }
        }

    }

    // 赞神评论
    public static void praisePost(final Context context, int postId, final int favoriteId, final TextView praiseView
            , final Animation animation, final CommentDetail comment) {
        // Reads the token from preferences itself because the method is static and has no adapter
        // fields.
        String accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        GameApi.praiseComment(accessToken, postId)
                .enqueue(new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // The new count is computed from the model as getGodCount() + 1, and the
                        // model is not updated. Example: 7 becomes "8".
                        praiseView.setSelected(true);
                        //赞按钮添加一个动画效果
                        praiseView.setAnimation(animation);
                        praiseView.setText("" + (comment.getGodCount() + 1));
                    }

                    @Override
                    public void onFailure(BaseResponse result) {
                        // Both the code and the message of the failed response are handed to the
                        // shared error handler.
                        AppUtils.handleErrorCode(context, result.getCode(),
                                result.getMessage());
                    }
                });
    }

    private void showFlowerDialog(final String userName, final String userAvatar,
                                  final String articleId, final String articleUid, final com.caltarix.adapter.ForumAdapter.PostHolder holder) {
        // A new dialog on each flower click. No show call appears here. bindInfo fills the dialog
        // once the user-info request succeeds, and both listeners are attached right after the
        // request is queued.
        flowerHelper = new SendFlowerDialog(context, accessToken, articleUid, articleId);
        fetchAndSendFlower(accessToken, userName, userAvatar);
        flowerHelper.setCountListener(countCallback);
        flowerHelper.setGiftListener(flowerCallback, holder);
    }

    private void fetchAndSendFlower(final String token, final String userName,
                                    final String userAvatar) {
        // Fetches the current user's own flower count, which the dialog needs before it can offer
        // gifts.
        GameApi.getMyInfo(token)
                .enqueue(new ResponseCallback<UserInfoResult>() {
                    @Override
                    public void onFailure(UserInfoResult result) {
                        AppUtils.handleErrorCode(context, result.getCode(), result.getMessage());
                    }

                    @Override
                    public void onSuccess(UserInfoResult result) {
                        // Only code 0 fills the dialog. Failures are reported in onFailure.
                        if (result.getCode() == 0) {
                            // Only code 0 fills the dialog. The flower count is written into
                            // listMode, then passed to bindInfo on whatever dialog flowerHelper
                            // refers to when the response arrives.
                            listMode = result.getData().getMyFlower();
                            flowerHelper.bindInfo(listMode, userName, userAvatar);
                        }
                    }
                });
    }

    /* 送花成功后的回调 */
    SendFlowerDialog.OnGiftSentListener flowerCallback = new SendFlowerDialog.OnGiftSentListener() {
        // Recolours the icon and count of the row that opened the dialog. The number itself is
        // changed separately by countCallback.
        @Override
        public void onGiftSent(PostHolder postHolder) {
            //改变送花的颜色
            postHolder.flowerIcon.setImageResource(R.drawable.quanzi_xianhua_red);
            postHolder.flowerCountText.setTextColor(context.getResources().getColor(R.color.red));
        }
    };


    /* 送花数量变化的回调 */
    SendFlowerDialog.OnCountSelectedListener countCallback = new SendFlowerDialog.OnCountSelectedListener() {
        @Override
        public void onCountSelected(int count) {
            // Adds the chosen amount to the number shown in the view saved by the last flower
            // click. "12" plus 5 gives 17. The view text must parse as an integer.
            int flowerCount = Integer.parseInt(praiseCountView.getText().toString()) + count;
            String flowerCountString = String.valueOf(flowerCount);

            // 更改界面上显示的数量
            praiseCountView.setText(flowerCountString);

            // 同步更新列表界面的鲜花数量
            if (countChangeListener != null) {
                // Reports the adapter position stored at click time, which includes the header
                // offset.
                countChangeListener.onCountChanged(clickedPosition, flowerCount);
            }
        }
    };

    // 删除对话框的回调
    @Override
    public void onDeleted(int position) {
        // 3 and 4 match the modes given to ReportDialog2 by the delete button. postActionListener
        // must be set before a delete can complete.
        if (position == 3) {
            postActionListener.onFirstAction();
        } else if (position == 4) {
            postActionListener.onSecondAction();
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the header slot at position 0. A null list yields 0 rows, not a lone
        // header.
        return postList == null ? 0 : postList.getList().size() + 1;
    }

    public void setPostActionListener(OnPostActionListener listener) {
        this.postActionListener = listener;
    }

    public void setCountChangeListener(OnCountChangeListener listener) {
        this.countChangeListener = listener;
    }

    /**
     * Static holder that finds every child view once. The animations are loaded once per holder,
     * and praiseAnim is handed to praisePost.
     */
    public static class PostHolder extends RecyclerView.ViewHolder {

        public ImageView userHead;

        public ImageView userLevel;

        public TextView userName;

        public TextView contentText;

        public TextView expandText;

        public TextView userIdText;

        public ImageView splUserHead;

        public ImageView splUserLevel;

        public TextView splUserName;

        public TextView splText;

        public TextView praiseCount;

        public TextView commentCount;

        public TextView shareCount;

        public NoScrollGridView imageGrid;

        public Animation praiseAnim;

        public Animation hitAnim;

        /**
         * Shown only on the last post, and only when hideBottomRefresh is false.
         */
        private final LinearLayout bottomRefreshLayout;

        /**
         * Tip bar for new posts, shown only on position 1 and hidden by HideTimer.
         */
        private final LinearLayout refreshLayout;

        private final TextView refreshCountText;

        private final ImageView userVipLevel;

        private final ImageView userTagPic;

        private final ImageView userSex;

        private final RelativeLayout deleteLayout;

        private final TextView publishedTimeText;

        public LinearLayout commentLayout;

        private final LinearLayout commentButton;

        private final LinearLayout shareButton;

        private final LinearLayout userInfoLayout;

        private final NoScrollGridView godPics;

        private final ImageView godVipLevel;

        private final ImageView godSex;
        // 送花图标
        private final ImageView flowerIcon;

        // 送花布局
        private final LinearLayout flowerLayout;

        // 送花数量
        private final TextView flowerCountText;

        private final TextView publishedTimeView;

        private final LinearLayout replyLayout;

        private final TextView replyText;

        private final NoScrollGridView replyPics;

        private final RelativeLayout reportLayout;

        public PostHolder(View itemView, Context context) {
            super(itemView);
            // Each holder loads its own Animation instances, so rows do not share animation state.
            commentLayout = (LinearLayout) itemView.findViewById(R.id.shen_pin_lun);
            hitAnim = AnimationUtils.loadAnimation(context, R.anim.articles_hit);
            praiseAnim = AnimationUtils.loadAnimation(context, R.anim.articles_praise);

            userHead = (ImageView) itemView.findViewById(R.id.user_head);
            splUserHead = (ImageView) itemView.findViewById(R.id.spl_user_head);
            imageGrid = (NoScrollGridView) itemView.findViewById(R.id.image_grid);
            userLevel = (ImageView) itemView.findViewById(R.id.user_level);
            splUserLevel = (ImageView) itemView.findViewById(R.id.spl_user_level);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            splUserName = (TextView) itemView.findViewById(R.id.spl_user_name);
            userIdText = (TextView) itemView.findViewById(R.id.user_id);
            contentText = (TextView) itemView.findViewById(R.id.txt_info);
            expandText = (TextView) itemView.findViewById(R.id.open_text_info);
            splText = (TextView) itemView.findViewById(R.id.spl_txt);
            praiseCount = (TextView) itemView.findViewById(R.id.dianzanTV);
            commentCount = (TextView) itemView.findViewById(R.id.pinglunTV);
            commentButton = (LinearLayout) itemView.findViewById(R.id.pinlun_LL);
            shareCount = (TextView) itemView.findViewById(R.id.shareTV);
            shareButton = (LinearLayout) itemView.findViewById(R.id.shareLL);
            userSex = (ImageView) itemView.findViewById(R.id.user_sex);
            userVipLevel = (ImageView) itemView.findViewById(R.id.user_vip_level);
            userTagPic = (ImageView) itemView.findViewById(R.id.user_tagPic);
            refreshLayout = (LinearLayout) itemView.findViewById(R.id.lin_refresh);
            bottomRefreshLayout = (LinearLayout) itemView.findViewById(R.id.lin_bottom_refresh);
            refreshCountText = (TextView) itemView.findViewById(R.id.tv_refresh_count);
            flowerLayout = (LinearLayout) itemView.findViewById(R.id.xianhua_LL);
            flowerCountText = (TextView) itemView.findViewById(R.id.xianhua_TV);
            godSex = (ImageView) itemView.findViewById(R.id.godcom_sex);
            flowerIcon = (ImageView) itemView.findViewById(R.id.iv_quanzi_xianhua);
            godVipLevel = (ImageView) itemView.findViewById(R.id.godcom_vip_level);
            godPics = (NoScrollGridView) itemView.findViewById(R.id.god_command_pics);
            reportLayout = (RelativeLayout) itemView.findViewById(R.id.qubaoRL);
            deleteLayout = (RelativeLayout) itemView.findViewById(R.id.delete_Rl);
            publishedTimeText = (TextView) itemView.findViewById(R.id.published_time);
            userInfoLayout = (LinearLayout) itemView.findViewById(R.id.userinfo_LL);

            // Same view id as publishedTimeText. Both fields point to one TextView: visibility
            // goes through one and text through the other.
            publishedTimeView = (TextView) itemView.findViewById(R.id.published_time);
            replyLayout = (LinearLayout) itemView.findViewById(R.id.huitie_LL);
            replyText = (TextView) itemView.findViewById(R.id.huitie_tv);
            replyPics = (NoScrollGridView) itemView.findViewById(R.id.image_grid_huitie);
        }
    }

    /**
     * Header for types 2, 3 and 4. It sets its own view to GONE so the slot at position 0 shows
     * nothing.
     */
    class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Inner class so it can use the outer context and publish the category adapter into the outer
     * branchAdapter field.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {

        private final SlideShowView bannerView;

        private final TextView jumpText;

        private final RecyclerView recyclerView;

        public HeaderHolder(View itemView) {
            super(itemView);
            bannerView = (SlideShowView) itemView.findViewById(R.id.quanzi_banner_view);
            jumpText = (TextView) itemView.findViewById(R.id.tiaozhuan);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recylcerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            // Each new header holder replaces branchAdapter, so setBranchList notifies the strip
            // built most recently.
            branchAdapter = new BranchAdapter();
            recyclerView.setAdapter(branchAdapter);

            bannerView.setClickable(false);

        }
    }

    /**
     * Holder for one category thumbnail in the header strip.
     */
    class BranchHolder extends RecyclerView.ViewHolder {

        private final ImageView secondImage;

        public BranchHolder(View itemView) {
            super(itemView);
            secondImage = (ImageView) itemView.findViewById(R.id.second_iv);
            // Reads branchList at click time by adapter position and passes the picture, id and
            // name to the category screen. Nothing happens while the list is null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (branchList != null) {
                        Intent intent = new Intent(context, BranchQuanZiActivity.class);
                        intent.putExtra("branchPic", branchList.get(getAdapterPosition()).getBranchPic());
                        intent.putExtra("branchID", branchList.get(getAdapterPosition()).getId());
                        intent.putExtra("name", branchList.get(getAdapterPosition()).getName());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Always reads the outer branchList, so replacing that list plus a notify is enough to refresh
     * the strip.
     */
    class BranchAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with no parent, so the item's layout parameters come from the strip's
            // layout manager rather than the XML root.
            View view = View.inflate(context, R.layout.second_item_view, null);
            return new BranchHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (branchList != null) {
                ImageLoader.loadThumbnail(((BranchHolder) holder).secondImage,
                        branchList.get(position).getCover());
            }
        }

        @Override
        public int getItemCount() {
            // Zero items until setBranchList provides a list.
            return branchList != null ? branchList.size() : 0;
        }
    }

    public void setBottomRefreshListener(OnBottomRefreshListener listener) {
        this.bottomRefreshListener = listener;
    }

    /**
     * Callbacks fired from onDeleted: the first for mode 3 (type 3 screens), the second for mode 4
     * (type 4 screens).
     */
    public interface OnPostActionListener {

        void onFirstAction();

        void onSecondAction();
    }

    /**
     * Optional. A null value makes a tap on the bottom bar do nothing.
     */
    private OnBottomRefreshListener bottomRefreshListener;

    public interface OnBottomRefreshListener {

        void onBottomRefresh();
    }

    /**
     * position is the adapter position including the header, and count is the new total shown on
     * the row.
     */
    public interface OnCountChangeListener {

        void onCountChanged(int position, int count);
    }

    // 举报或删除对话框
    private ReportDialog2 giftDialog;

    /**
     * Request code passed to ReportDialog2 by the report button.
     */
    private int giftRequestCode = 110;


    /**
     * Hides the tip view once the countdown ends. The view is passed in because the adapter keeps
     * no reference to the first row.
     */
    class HideTimer extends CountDownTimer {
        private LinearLayout tipView;

        public HideTimer(long millisInFuture, long countDownInterval, LinearLayout tipView) {
            super(millisInFuture, countDownInterval);
            this.tipView = tipView;
        }

        /**
         * Nothing per tick. The timer is used only for its finish.
         */
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            tipView.setVisibility(View.GONE);
            // Cancels through the outer field, which refers to the timer started most recently.
            hideTimer.cancel();
        }
    }
}
