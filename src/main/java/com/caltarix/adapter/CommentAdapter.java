/*
 * Binds each comment in a CommentPage into a RecyclerView row: the avatar, name, sex icon, level
 * and VIP icons, the praise count, the text with emoticons and an optional @-mention, and an image
 * grid. setData replaces the page and the enabled flag, and that flag is only handed on to
 * CommentActionListener when a row's text is tapped. Tapping the count calls praiseComment, which
 * sends a GameApi request. On success it adds the comment to the praised set, so later binds show
 * one more praise. A success on row 0 also sends a SEND_FLOWER_MES_SHARE event over EventBus.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.activity.UserZoneActivity;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.CommentPage;
import com.caltarix.lib.model.CommentPage.Comment;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.LevelUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.ScreenUtils;
import com.caltarix.lib.utils.VipLevel;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.widget.touch.EmoticonLoader;
import com.caltarix.widget.zoomview.NoScrollGridView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Null until setData is called; while it is null, getItemCount returns 0 and no row is bound.
	 */
	private CommentPage comments;
	private Context context;
	/**
	 * Passed unchanged to onCommentAction when a row's content text is tapped.
	 */
	private boolean enabled;
	private CommentActionListener listener;
	/**
	 * Comments praised successfully through this adapter; each member adds one to the count shown.
	 * Lookups use Comment's equals and hashCode.
	 */
	private final Set<Comment> praised = new HashSet<Comment>();

	/**
	 * Doesn't call notifyDataSetChanged, so the caller must refresh the list after swapping the
	 * page.
	 */
	public void setData(CommentPage comments, boolean enabled)
	{
		this.comments = comments;
		this.enabled = enabled;
	}

	public CommentAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// attachToRoot is false because RecyclerView attaches the row itself.
		View view = LayoutInflater.from(context).inflate(R.layout.recycler_comment, parent, false);
		CommentViewHolder holder = new CommentViewHolder(view, context);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
	{
		final CommentViewHolder viewHolder = (CommentViewHolder) holder;
		if (comments != null && !comments.getList().isEmpty())
		{
			int lenth = comments.getList().size();
			Log.e("=========", "======size=====" + lenth);

			// Indexing by position is valid because getItemCount reports the size of this same
			// list.
			final Comment comment = comments.getList().get(position);

			// A null avatar skips loading, and the ImageView keeps whatever it showed before.
			if (comment.getAvatar() != null)
			{
				ImageLoader.loadAvatar(viewHolder.headImage, comment.getAvatar());
			}

			// The listener is set again on every bind so it captures this row's comment; its user
			// id goes out as the "class_id" extra.
			viewHolder.headImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, UserZoneActivity.class);
					intent.putExtra("class_id", comment.getUserId());
					context.startActivity(intent);
				}
			});

			viewHolder.nameText.setText(comment.getNickname());
			// Only sex == 1 shows the man icon; every other value shows the woman icon.
			if (comment.getSex() == 1)
				viewHolder.sexImage.setImageResource(R.mipmap.man);
			else
				viewHolder.sexImage.setImageResource(R.mipmap.woman);

			// 等级
			int level = LevelUtils.toLevel(comment.getPoint());
			// The drawable is looked up by a name built at run time, e.g. level 5 gives "level_5".
			// getIdentifier returns 0 when no drawable has that name.
			Resources res = context.getResources();
			String drawable = "level_" + level;
			int resId = res.getIdentifier(drawable, "drawable", context.getPackageName());
			Bitmap img = BitmapFactory.decodeResource(res, resId);
			viewHolder.levelImage.setImageBitmap(img);
			// vip图标
			if (comment.getVip() == 0)
			{
				viewHolder.vipImage.setVisibility(View.GONE);
			}
			else
			{
				// A nonzero vip value is mapped through VipLevel.calculateLevel, and the result
				// picks a drawable named "vip" + level.
				viewHolder.vipImage.setVisibility(View.VISIBLE);
				Resources resVip = context.getResources();
				String drawableVip = "vip" + VipLevel.calculateLevel(comment.getVip());
				int resIdVip = resVip.getIdentifier(drawableVip, "drawable", context.getPackageName());
				Bitmap imgVip = BitmapFactory.decodeResource(resVip, resIdVip);
				viewHolder.vipImage.setImageBitmap(imgVip);
			}

			// The int addition runs before the + "" turns the sum into text. For example, server
			// count 4 for a comment this adapter praised shows "5".
			viewHolder.zanText.setText(comment.getPraiseCount() + (praised.contains(comment) ? 1 : 0) + "");
			viewHolder.zanText.setSelected(praised.contains(comment));
			viewHolder.zanText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (enabled)
					{
					}
					// Every tap sends a request; this path does not check the praised set first.
					praiseComment(context, comment, position, viewHolder.zanText, viewHolder.praiseAnimation);
				}
			});

			if (comment.getCommentAt() != null && !comment.getCommentAt().isEmpty())
			{
				List<String[]> at = comment.getCommentAt();
				if (!comment.getCommentAt().toString().equals("[]"))
				{
					// Only the first mention is used, where element 1 is the shown name and
					// element 0 is a numeric id. For example, ["42", "Bo"] puts "@Bo" in front of
					// the text, gives a mention length of 3 (name plus "@") and id 42.
					// Integer.valueOf throws if element 0 is not a number.
					String commentText = "@" + at.get(0)[1] + comment.getContent();
					SpannableStringBuilder sb = new SpannableStringBuilder(commentText);
					EmoticonLoader convertEmoticon = new EmoticonLoader();
					convertEmoticon.loadEmoticonWithTopicLink(context, viewHolder.contentText, sb, 0, commentText.length(), 0, R.array.array_expression, false,
							at.get(0)[1].length() + 1, Integer.valueOf(at.get(0)[0]).intValue());
				}
			}
			else
			{
				// With no mention, emoticons are converted over the whole content.
				SpannableStringBuilder sb = new SpannableStringBuilder(comment.getContent());
				EmoticonLoader convertEmoticon = new EmoticonLoader();
				convertEmoticon.loadEmoticon(context, viewHolder.contentText, sb, 0, comment.getContent().length(), 0, R.array.array_expression, false);
			}

			viewHolder.uidText.setText(comment.getUserId());
			// Tapping the content does nothing when no listener has been set.
			viewHolder.contentText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (listener != null)
					{
						listener.onCommentAction(enabled, position);
					}
				}
			});

			List<String> commentImages = comment.getPics();
			// Any non-null list shows a three-column grid, even an empty one. A single image keeps
			// 1px spacing, and any other count uses 5dp.
			if (commentImages != null)
			{
				viewHolder.imageGrid.setNumColumns(3);
				viewHolder.imageGrid.setVerticalSpacing(1);
				viewHolder.imageGrid.setHorizontalSpacing(1);
				ImageGridAdapter imageAdapter = new ImageGridAdapter(context, comment.getPics(), 777);
				if (comment.getPics().size() != 1)
				{
					viewHolder.imageGrid.setVerticalSpacing(ScreenUtils.dipToPx(5));
					viewHolder.imageGrid.setHorizontalSpacing(ScreenUtils.dipToPx(5));
				}
				viewHolder.imageGrid.setAdapter(imageAdapter);
				viewHolder.imageGrid.setVisibility(View.VISIBLE);
			}
			else
			{
				// Hiding the grid stops a recycled row from showing the image grid of an earlier
				// row.
				viewHolder.imageGrid.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads the access token from preferences, null if it is absent, and sends the praise call
	 * asynchronously. On success it records the comment, writes the server count plus one straight
	 * into the captured view, and marks the view selected. A success for position 0, as captured
	 * at bind time, also dispatches a Message on the EventBus. On failure it hands the response
	 * code and message to AppUtils.handleErrorCode.
	 */
	private void praiseComment(final Context context, final Comment comment, final int position, final TextView zanView, final Animation animation)
	{
		String token = null;
		SharedPreferences prefs = PrefsUtils.getPrefs();
		token = prefs.getString("access_token_key", null);

		GameApi.praiseComment(token, comment.getId()).enqueue(new ResponseCallback<BaseResponse>()
		{
			@Override
			public void onSuccess(BaseResponse response)
			{
				praised.add(comment);
				zanView.setText((comment.getPraiseCount() + 1) + "");
				zanView.setSelected(true);
				zanView.setAnimation(animation);
				if (position == 0)
				{
					Message msg = new Message();
					msg.arg1 = 888;
					msg.what = 0;
					msg.obj = 0;
					EventBus.getInstance().dispatch(EventType.SEND_FLOWER_MES_SHARE, msg);
				}
			}

			@Override
			public void onFailure(BaseResponse response)
			{
				// 执行失败
				AppUtils.handleErrorCode(context, response.getCode(), response.getMessage());
			}
		});
	}

	@Override
	public int getItemCount()
	{
		// A non-null page needs a non-null list, since its size is read directly.
		if (comments == null) return 0;
		return comments.getList().size();
	}

	public void setListener(CommentActionListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Called with the adapter's enabled flag and the row position when a comment's text is tapped.
	 */
	public interface CommentActionListener
	{
		void onCommentAction(boolean enabled, int position);
	}

	/**
	 * Holds the row's views. The praise animation is loaded once per holder and reused for each
	 * comment bound to it.
	 */
	public class CommentViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView headImage;
		public ImageView levelImage;
		public TextView nameText;
		public TextView zanText;
		public TextView contentText;
		public Animation praiseAnimation;
		// 图片
		private final NoScrollGridView imageGrid;
		private final ImageView sexImage;
		private final ImageView vipImage;
		private final TextView uidText;

		public CommentViewHolder(View view, Context context)
		{
			super(view);
			praiseAnimation = AnimationUtils.loadAnimation(context, R.anim.articles_praise);
			headImage = (ImageView) view.findViewById(R.id.comment_user_head);
			levelImage = (ImageView) view.findViewById(R.id.comment_user_level);
			nameText = (TextView) view.findViewById(R.id.comment_user_name);
			zanText = (TextView) view.findViewById(R.id.comment_zan);
			contentText = (TextView) view.findViewById(R.id.comment_content);
			imageGrid = (NoScrollGridView) view.findViewById(R.id.image_grid);
			sexImage = (ImageView) view.findViewById(R.id.comment_user_sex);
			vipImage = (ImageView) view.findViewById(R.id.comment_user_vip);
			uidText = (TextView) view.findViewById(R.id.comment_user_uid);
		}
	}
}
