/*
 * Binds a CommentDetailResult list into ListView rows, reusing one ArticlesViewHolder per inflated
 * row through the view tag. setArticles swaps the data and triggers a redraw, and getCount and
 * getView then read the same list, so that list must be non-null whenever articles is set. Each
 * bind formats the creation time and shows the text, counters and pictures. It also attaches new
 * click listeners that either update the row locally and call RequestUtils, or start
 * ArticlesActivity, TopicArticleActivity or an ArticleShareDialog. auditMode, fixed at
 * construction, decides whether a row shows its audit badge or its topic label.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.activity.ArticlesActivity;
import com.caltarix.activity.TopicArticleActivity;
import com.caltarix.dialog2.ArticleShareDialog;
import com.caltarix.lib.model.CommentDetailResult;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.sdk.gzip.DateFormatter;
import com.caltarix.widget.customlayout.ColorfulTopic;
import com.caltarix.widget.zoomview.NoScrollGridView;

/**
 ** 功   能:  查看评论适配器
 */
public class ArticlesAdapter extends BaseAdapter {

    /**
     * Read on every bind to choose between the audit badge and the topic label; there is no
     * setter, so it stays fixed for the adapter's lifetime.
     */
    private boolean auditMode;      // true - 审核模式； false - 展示文章模式
    private Context context;
    /**
     * Null until setArticles is called; while null the adapter reports zero rows and getView
     * leaves rows unbound.
     */
    private CommentDetailResult articles;

    public ArticlesAdapter(Context context, boolean auditMode) {
        this.context = context;
        this.auditMode = auditMode;
    }

    /**
     * Replacing the result and notifying in one step means the ListView is told at once about the
     * list that getCount and getView now read.
     */
    public void setArticles(CommentDetailResult articles) {
        this.articles = articles;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return articles == null ? 0 : articles.getList().size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Caches a row's child views and its two animations, so a recycled row needs no new
     * findViewById calls or animation loads.
     */
    class ArticlesViewHolder {
        public Animation praiseAnimation;         // 点赞动画
        public Animation hitAnimation;            // 点踩动画

        public ColorfulTopic topic;               // 主题名
        public TextView publishedTime;            // 发表时间
        public ImageView auditStatus;             // 审核状态
        public TextView articlesInfo;             // 评论内容
        public TextView zanSize;                  // 点赞数量
        public TextView caiSize;                  // 点踩数量
        public TextView pingLunSize;              // 评论数量
        public TextView shareSize;                // 分享数量
        public NoScrollGridView imageGrid;        // 评论配图

        public ArticlesViewHolder(View view) {
            // Animations are loaded once per holder, so each row owns its own instances rather
            // than sharing one across rows.
            praiseAnimation = AnimationUtils.loadAnimation(context, R.anim.articles_praise);
            hitAnimation = AnimationUtils.loadAnimation(context, R.anim.articles_hit);

            topic = (ColorfulTopic) view.findViewById(R.id.topic);
            auditStatus = (ImageView) view.findViewById(R.id.audit_status);
            imageGrid = (NoScrollGridView) view.findViewById(R.id.image_grid);
            publishedTime = (TextView) view.findViewById(R.id.published_time);
            articlesInfo = (TextView) view.findViewById(R.id.articles_info);
            zanSize = (TextView) view.findViewById(R.id.user_zan_size);
            caiSize = (TextView) view.findViewById(R.id.user_cai_size);
            pingLunSize = (TextView) view.findViewById(R.id.user_ping_lun_size);
            shareSize = (TextView) view.findViewById(R.id.user_share_size);
        }
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ArticlesViewHolder holder;
        // A null view means the ListView has no row to recycle, so one is inflated and its holder
        // stored in the tag; otherwise the tag stored here earlier is read back.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.recycler_articles, null);
            holder = new ArticlesViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ArticlesViewHolder) view.getTag();
        }

        if (articles != null) {
            if (!articles.getList().isEmpty()) {
                final CommentDetailResult.CommentDetail detail = articles.getList().get(i);
                // Two formatted versions of the same time are built; the date part is the first 10
                // characters of the "-" form and the time part runs from index 11 to the end of
                // the ":" form, joined by a space.
                String temper = DateFormatter.format(detail.getCreateTime(), 2, "-");
                String more = DateFormatter.format(detail.getCreateTime(), 2, ":");
                String str = temper.substring(0, 10) + " " + more.substring(11, more.length());
                holder.publishedTime.setText(str);
                // Audit codes 1, 2 and 3 select the waiting, passed and not-passed images; any
                // other code leaves the image as it was.
                switch (detail.getAudited()) {
                    case 1:
                        holder.auditStatus.setImageResource(R.drawable.wait_audit);
                        break;

                    case 2:
                        holder.auditStatus.setImageResource(R.drawable.pass);
                        break;

                    case 3:
                        holder.auditStatus.setImageResource(R.drawable.not_pass);
                        break;

                    default:
                        break;
                }
                holder.articlesInfo.setText(detail.getContent());
                // A null content hides the text view so the row takes no space for it.
                holder.articlesInfo.setVisibility(detail.getContent() == null ? View.GONE : View.VISIBLE);
                holder.zanSize.setText(detail.getPraiseCnt() + "");
                holder.zanSize.setSelected(detail.isLiked());

                // holder is assigned in two branches, so the anonymous listeners cannot capture it
                // directly; they use this final copy.
                final ArticlesViewHolder holderRef = holder;
                // Listeners are replaced on every bind, so a recycled row always acts on the
                // detail it currently shows.
                holder.zanSize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Liking is refused once the item is marked through the other counter;
                        // otherwise the row is selected, the liked flag is set on the detail, and
                        // the shown count is the stored count plus one. Example: a stored count of
                        // 7 is shown as 8, and only the liked flag is written back to the detail.
                        if (!detail.isCollected()) {
                            holderRef.zanSize.setSelected(true);
                            detail.setLiked(true);
                            holderRef.zanSize.setAnimation(holderRef.praiseAnimation);
                            holderRef.zanSize.setText((detail.getPraiseCnt() + 1) + "");
                            // The row is updated before this call, which is made with the item id.
                            RequestUtils.fetchAccount(context, detail.getId());
                        } else {
                            MessageUtils.showToast("您已经踩过了", Toast.LENGTH_LONG);
                        }
                    }
                });

                holder.caiSize.setText(detail.getHitCnt() + "");
                holder.caiSize.setSelected(detail.isCollected());
                holder.caiSize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Mirror of the like handler: refused once the item is liked; otherwise it
                        // marks the detail collected, shows the hit count plus one and calls
                        // RequestUtils.fetchRecords with the item id.
                        if (!detail.isLiked()) {
                            holderRef.caiSize.setSelected(true);
                            detail.setCollected(true);
                            holderRef.caiSize.setAnimation(holderRef.hitAnimation);
                            holderRef.caiSize.setText((detail.getHitCnt() + 1) + "");
                            RequestUtils.fetchRecords(context, detail.getId());
                        } else {
                            MessageUtils.showToast("您已经赞过了", Toast.LENGTH_LONG);
                        }
                    }
                });

                holder.pingLunSize.setText(detail.getCommentCnt() + "");
                // Opens ArticlesActivity for this item, passing its id under "class_id".
                holder.pingLunSize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent it = new Intent(context, ArticlesActivity.class);
                        it.putExtra("class_id", detail.getId());
                        context.startActivity(it);
                    }
                });

                holder.shareSize.setText(detail.getShareCnt() + "");
                holder.shareSize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap builds a new dialog around the current detail.
                        ArticleShareDialog dialog = new ArticleShareDialog(context, detail);
                        dialog.show();
                    }
                });

                // In audit mode the badge replaces the topic; otherwise the badge is hidden and
                // the topic appears only when the detail has one.
                if (auditMode) {
                    holder.auditStatus.setVisibility(View.VISIBLE);
                    holder.topic.setVisibility(View.GONE);
                } else {
                    holder.auditStatus.setVisibility(View.GONE);
                    if (detail.getTopic() != null) {
                        holder.topic.setVisibility(View.VISIBLE);
                        // The row position is passed to the topic view together with the topic
                        // name.
                        holder.topic.setData(detail.getTopic(), i);
                        holder.topic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The topic's id and name go to TopicArticleActivity as "class_id"
                                // and "class_name".
                                Intent jumpIntent = new Intent(context, TopicArticleActivity.class);
                                jumpIntent.putExtra("class_id", detail.getTopicId());
                                jumpIntent.putExtra("class_name", detail.getTopic());
                                context.startActivity(jumpIntent);
                            }
                        });
                    } else {
                        holder.topic.setVisibility(View.GONE);
                    }
                }
                // Column count follows the picture count: one picture uses one column, four use a
                // 2x2 grid, and any other count uses three columns. Example: 5 pictures give 3
                // columns filling two rows. A spacing of 1 is set only for the multi-column
                // layouts.
                if (!detail.getPics().isEmpty()) {
                    switch (detail.getPics().size()) {
                        case 1:
                            holder.imageGrid.setNumColumns(1);
                            break;

                        case 4:
                            holder.imageGrid.setNumColumns(2);
                            holder.imageGrid.setVerticalSpacing(1);
                            holder.imageGrid.setHorizontalSpacing(1);
                            break;

                        default:
                            holder.imageGrid.setNumColumns(3);
                            holder.imageGrid.setVerticalSpacing(1);
                            holder.imageGrid.setHorizontalSpacing(1);
                            break;
                    }
                    // A new PhotoGridAdapter is created on each bind, so the grid shows this
                    // detail's pictures even in a recycled row.
                    PhotoGridAdapter photoAdapter = new PhotoGridAdapter(context, detail.getPics());
                    holder.imageGrid.setAdapter(photoAdapter);
                    holder.imageGrid.setVisibility(View.VISIBLE);
                } else {
                    holder.imageGrid.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }
}
