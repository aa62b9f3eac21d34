/*
 * Wraps a CustomDialog that lets the user pick one of six flower counts, shows the derived jinbi
 * amount, and sends the flowers for an article to a user through GameApi.sendGift. The constructor
 * builds and shows the dialog at once and preselects the first option. bindInfo can then fill in
 * the name, avatar and flower count. selectOption keeps selectedCount in step with the highlighted
 * option, and sendFlowers reads it. On a success code the dialog closes and the optional count and
 * gift listeners are told.
 */
package com.caltarix.dialog2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.activity.FlowersListActivity;
import com.caltarix.adapter.ForumAdapter;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.dialog.CustomDialog;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;

import java.util.ArrayList;

public class SendFlowerDialog{

    /**
     * The six count options in on-screen order. selectOption walks this list to keep a single one
     * selected.
     */
    private final ArrayList<TextView> optionViews;
    private Context context;
    private TextView flowerCountView;
    private ImageView iconView;
    private TextView nameView;
    private View.OnClickListener clickListener;
    private LinearLayout rootLayout;
    private CustomDialog dialog;
    private RelativeLayout flowerListView;
    private TextView jinbiCountView;
    private TextView option1;
    private TextView option2;
    private TextView option3;
    private TextView option4;
    private TextView option5;
    private TextView option6;
    private String token;
    private RelativeLayout sendView;
    /**
     * Parsed from the selected option's text. The constructor's selectOption(option1) call sets it
     * before any send can happen.
     */
    private int selectedCount;
    /**
     * Public, and also settable through setCountListener. It receives the count that was sent.
     */
    public OnCountSelectedListener countListener;
    private RelativeLayout cancelView;
    private String articleId;
    private String userId;
    public interface OnCountSelectedListener {
        void onCountSelected(int count);
    }


    public OnGiftSentListener giftListener;
    /**
     * Stored by setGiftListener and handed back unchanged to giftListener after a successful send.
     */
    public ForumAdapter.PostHolder gift;

    public interface OnGiftSentListener {
        void onGiftSent(ForumAdapter.PostHolder gift);
    }

    public SendFlowerDialog(Context context, String token, String userId, final String articleId) {
        this.articleId = null;
        this.userId = null;
        this.optionViews = new ArrayList<TextView>();
        // Created before the views are looked up. This works because it runs only on clicks, by
        // which time every field it reads is assigned. Option ids map to their TextViews, the list
        // row opens the flower list and the send row sends.
        this.clickListener = new View.OnClickListener() {
            public void onClick(final View view) {
                switch (view.getId()) {
                    case R.id.dialog_cancle: {
                        if (SendFlowerDialog.this.dialog != null) {
                            SendFlowerDialog.this.dialog.dismiss();
                        }
                        break;
                    }
                    case R.id.dialog_tv1: {
                        SendFlowerDialog.this.selectOption(SendFlowerDialog.this.option1);
                        break;
                    }
                    case R.id.dialog_tv2: {
                        SendFlowerDialog.this.selectOption(SendFlowerDialog.this.option2);
                        break;
                    }
                    case R.id.dialog_tv3: {
                        SendFlowerDialog.this.selectOption(SendFlowerDialog.this.option3);
                        break;
                    }
                    case R.id.dialog_tv4: {
                        SendFlowerDialog.this.selectOption(SendFlowerDialog.this.option4);
                        break;
                    }
                    case R.id.dialog_tv5: {
                        SendFlowerDialog.this.selectOption(SendFlowerDialog.this.option5);
                        break;
                    }
                    case R.id.dialog_tv6: {
                        SendFlowerDialog.this.selectOption(SendFlowerDialog.this.option6);
                        break;
                    }
                    case R.id.flower_list_RL: {
                        SendFlowerDialog.this.openFlowerList();
                        break;
                    }
                    case R.id.dialog_fasong: {
                        SendFlowerDialog.this.sendFlowers();
                        break;
                    }
                }
            }
        };
        this.context = context;
        this.token = token;
        this.userId = userId;
        this.articleId = articleId;
        this.rootLayout = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.dialog_send_flower, (ViewGroup)null);
        (this.dialog = new CustomDialog(context, 0, 0, (View)this.rootLayout, R.style.mydialog)).setCanceledOnTouchOutside(false);
        // Neither back nor an outside tap closes the dialog. In this class, only the cancel row
        // and a successful send dismiss it.
        this.dialog.setCancelable(false);
        // Color 0 is fully transparent, so only the layout's own backgrounds show.
        this.rootLayout.setBackgroundColor(0);
        // show() runs here, before the views are found and wired, so the dialog is visible as soon
        // as the object exists and callers do not show it themselves.
        this.dialog.show();
        this.dialog.getWindow().setContentView((View)this.rootLayout);
        // 131072 is FLAG_ALT_FOCUSABLE_IM
        this.dialog.getWindow().clearFlags(131072);
        this.cancelView = (RelativeLayout)this.rootLayout.findViewById(R.id.dialog_cancle);
        this.iconView = (ImageView)this.rootLayout.findViewById(R.id.dialog_icon);
        this.nameView = (TextView)this.rootLayout.findViewById(R.id.dialog_name);
        this.option1 = (TextView)this.rootLayout.findViewById(R.id.dialog_tv1);
        this.option2 = (TextView)this.rootLayout.findViewById(R.id.dialog_tv2);
        this.option3 = (TextView)this.rootLayout.findViewById(R.id.dialog_tv3);
        this.option4 = (TextView)this.rootLayout.findViewById(R.id.dialog_tv4);
        this.option5 = (TextView)this.rootLayout.findViewById(R.id.dialog_tv5);
        this.option6 = (TextView)this.rootLayout.findViewById(R.id.dialog_tv6);
        this.jinbiCountView = (TextView)this.rootLayout.findViewById(R.id.dialog_jinbi_count);
        this.flowerCountView = (TextView)this.rootLayout.findViewById(R.id.dialog_flower_count);
        this.sendView = (RelativeLayout)this.rootLayout.findViewById(R.id.dialog_fasong);
        this.flowerListView = (RelativeLayout)this.rootLayout.findViewById(R.id.flower_list_RL);
        // Forced visible so the row can be tapped. openFlowerList still does nothing without an
        // articleId.
        this.flowerListView.setVisibility(View.VISIBLE);
        this.optionViews.add(this.option1);
        this.optionViews.add(this.option2);
        this.optionViews.add(this.option3);
        this.optionViews.add(this.option4);
        this.optionViews.add(this.option5);
        this.optionViews.add(this.option6);
        this.cancelView.setOnClickListener(this.clickListener);
        this.option1.setOnClickListener(this.clickListener);
        this.flowerListView.setOnClickListener(this.clickListener);
        this.option2.setOnClickListener(this.clickListener);
        this.option3.setOnClickListener(this.clickListener);
        this.option4.setOnClickListener(this.clickListener);
        this.option5.setOnClickListener(this.clickListener);
        this.option6.setOnClickListener(this.clickListener);
        this.sendView.setOnClickListener(this.clickListener);
        // Preselecting option1 sets selectedCount and the jinbi label, so a send with no tap uses
        // the first option.
        this.selectOption(this.option1);
    }

    /**
     * Safe to call after construction because the dialog is already showing. It only updates the
     * two texts and loads the avatar.
     */
    public void bindInfo(final long count, final String name, final String icon) {
        this.flowerCountView.setText(String.valueOf(count));
        this.nameView.setText((CharSequence)name);
        ImageLoader.loadAvatar(this.iconView, icon);
    }

    /**
     * View does not override equals, so the match is by instance. For an option reading "5朵", the
     * split leaves "5", selectedCount becomes 5 and the label shows 50 (count times 10). If the
     * part before "朵" is not an integer, parseInt throws NumberFormatException.
     */
    public void selectOption(final TextView option) {
        for (final TextView childView : this.optionViews) {
            if (childView.equals(option)) {
                childView.setSelected(true);
                // option text is the flower count followed by "朵"
                final String optionText = (String) childView.getText();
                final String dialogText = optionText.split("朵")[0];
                this.selectedCount = Integer.parseInt(dialogText);
                Log.e("dialogText=====", dialogText);
                final int jinbi = this.selectedCount * 10;
                final String jinbiCount = String.valueOf(jinbi);
                this.jinbiCountView.setText((CharSequence)jinbiCount);
            }
            else {
                childView.setSelected(false);
            }
        }
    }

    /**
     * Does nothing when articleId is null. context should be an Activity, since no
     * FLAG_ACTIVITY_NEW_TASK is added to the intent.
     */
    private void openFlowerList() {
        if (this.articleId != null) {
            final Intent intent = new Intent(this.context, FlowersListActivity.class);
            // The article id travels under the "user_id" key, with "articalFlg" set to true.
            intent.putExtra("user_id", this.articleId);
            intent.putExtra("articalFlg",true);
            this.context.startActivity(intent);
        }
    }

    /**
     * Does nothing, with no message, unless articleId, userId and token are all non-null.
     */
    private void sendFlowers() {
        if (this.articleId != null && this.userId != null && this.token != null) {
            final int sentCount = this.selectedCount;
            // The count is copied before enqueue, so a later option tap does not change what the
            // callback reports.
            GameApi.sendGift(this.token, sentCount, this.articleId, this.userId, 3).enqueue(new ResponseCallback<BaseResponse>() {
                @Override
                public void onSuccess(final BaseResponse response) {
                    final int errno = response.getCode();
                    // A non-zero code in onSuccess shows no toast and leaves the dialog open.
                    if (errno == 0) {
                        MessageUtils.showToast("发送成功", Toast.LENGTH_LONG);
                        // The listeners run after the dialog is dismissed. The count is the one
                        // captured when the request was sent.
                        SendFlowerDialog.this.dialog.dismiss();
                        if (SendFlowerDialog.this.countListener != null) {
                            SendFlowerDialog.this.countListener.onCountSelected(sentCount);
                        }
                        if (SendFlowerDialog.this.giftListener != null){
                            SendFlowerDialog.this.giftListener.onGiftSent(SendFlowerDialog.this.gift);
                        }
                    }
                }
                
                @Override
                public void onError(final BaseResponse response) {
                    // Shows whatever message the error response carries.
                    MessageUtils.showToast(response.getMessage(), Toast.LENGTH_LONG);
                }
            });
        }
    }
    
    /**
     * Replaces any earlier listener; the same public field can also be assigned directly.
     */
    public void setCountListener(final OnCountSelectedListener listener) {
        this.countListener = listener;
    }
     public void setGiftListener(final OnGiftSentListener listener,ForumAdapter.PostHolder gift) {
        this.giftListener = listener;
        this.gift =gift;
    }
}
