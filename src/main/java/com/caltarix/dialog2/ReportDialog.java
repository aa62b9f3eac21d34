/*
 * Shows a bottom-anchored action sheet for a comment or article, with report, delete, blacklist
 * and cancel rows; the type and showBlack constructor arguments decide which rows appear. Clicks
 * from the sheet, from the report-reason dialog it can inflate, and from that dialog's buttons all
 * reach the one onClick switch, which routes them by view id. Reporting either submits at once
 * with an empty reason or opens the reason picker, where selectedIndex picks the reason text
 * passed to sendReport. Deleting builds a URL from reportKind and hands it to sendDelete, and both
 * request paths report their outcome through toasts.
 */
package com.caltarix.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.dialog.CustomDialog;
import com.caltarix.lib.model.ArticleResponse;
import com.caltarix.lib.model.CommentDetailResult;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.widget.dialog.SizedDialog;
import com.hyphenate.easeui.utils.UserInfoUrlUtil;

import okhttp3.Call;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportDialog extends SizedDialog implements View.OnClickListener {
    private RelativeLayout blackLayout;
    private LinearLayout jubaoLayout, deleteLayout, cancelLayout;
    private Context context;
    /**
     * Compared with articleType to choose between the report and delete rows, and in onClick,
     * where 120 makes the picker's submit report targetId instead of target's id.
     */
    private int type;
    private CommentDetailResult.CommentDetail target;
    private ArticleResponse.ArticleData.Article commentSource;
    private BlackListListener blackListListener;
    private int articleType = 119;
    private int commentType = 110;
    private String targetId = null;
    private String accessToken;
    /**
     * Chooses what the rows do: 5 reports targetId at once, 6 opens the reason picker, 3 deletes
     * an article by target's id and 4 deletes a comment by target's my-cid value.
     */
    private int reportKind;
    private String deleteUrl = null;
    private boolean showBlack;

    public void setBlackListListener(BlackListListener listener) {
        this.blackListListener = listener;
    }

    /**
     * @param context    上下文
     * @param target     举报目标
     * @param targetId   举报目标ID
     * @param type       举报类型
     * @param reportKind 操作种类
     * @param showBlack  是否显示“拉黑”字样
     */
    public ReportDialog(Context context, CommentDetailResult.CommentDetail target, String targetId, int type, int reportKind, boolean showBlack) {
        super(context, R.layout.pull_black_people_dialog);
        resolveStyle(context);
        // Read once at construction, so a token saved later is not seen by this instance; it is
        // appended to both the report and the delete URLs.
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        this.reportKind = reportKind;
        this.context = context;
        this.target = target;
        this.type = type;
        this.targetId = targetId;
        this.showBlack = showBlack;
        jubaoLayout = (LinearLayout) findViewById(R.id.popup_jubao);
        deleteLayout = (LinearLayout) findViewById(R.id.popup_delete_artical);
        cancelLayout = (LinearLayout) findViewById(R.id.popup_cancle);
        blackLayout = (RelativeLayout) findViewById(R.id.popup_pull_black);

        // The four rows share this dialog as their listener, and onClick tells them apart by view
        // id.
        jubaoLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        blackLayout.setOnClickListener(this);

        // Blacklist visibility depends only on showBlack, separately from the report/delete choice
        // made in updateVisibility.
        if (showBlack) {
            Log.e("==========", "=========true====");
            blackLayout.setVisibility(View.VISIBLE);
        } else {
            Log.e("==========", "=========false====");
            blackLayout.setVisibility(View.GONE);
        }
        updateVisibility(type);
    }

    /**
     * 更新可显示项
     *
     * @param type 举报类型
     */
    private void updateVisibility(int type) {
        // Exactly one of the two rows ends up visible: type 119 shows delete and hides report,
        // while 120 or any other value shows report and hides delete.
        if (type == articleType) {
            jubaoLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            jubaoLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Filled by showReportDialog in the same order as the four option rows, so selectedIndex 0 to
     * 3 picks the matching reason text on submit.
     */
    private List<String> reportReasons = new ArrayList<String>();
    /**
     * Starts at 0 to match the first option marker, which showReportDialog preselects.
     */
    private int selectedIndex = 0;

    @Override
    public void onClick(View view) {

        // Ids from the main sheet and from the reason picker both arrive here, because
        // showReportDialog registers this same listener on its rows and buttons.
        switch (view.getId()) {
            // Option rows map to indices 0 to 3, the same order used by optionViews and
            // reportReasons.
            case R.id.guanggaoLL:
                selectOption(0);
                break;
            case R.id.seqingLL:
                selectOption(1);
                break;
            case R.id.kanguoLL:
                selectOption(2);
                break;
            case R.id.otherLL:
                selectOption(3);
                break;

            case R.id.popup_cancle:
                dismiss();
                // 取消操作
                break;

            case R.id.jubao_quxiao:
                // 取消
                if (reportDialog != null) {
                    reportDialog.dismiss();
                }
                break;

            case R.id.jubao_tijiao:

                // Type 120 reports the comment by targetId; any other type reports target.
                if (type == 120) {
                    submitCommentReport();
                } else {// 文章举报
                    submitArticleReport();
                }
                break;

            case R.id.popup_jubao: // 举报
                // Kind 5 sends the report with an empty reason and item type 2, then closes the
                // sheet; kind 6 closes the sheet first and then opens the picker.
                if (reportKind == 5) {
                    sendReport(targetId, "", 2);
                    dismiss();
                } else if (reportKind == 6) {
                    dismiss();
                    showReportDialog();
                }
                break;

            case R.id.popup_delete_artical:// 删除
                // The sheet closes before the request; the outcome is shown later by sendDelete's
                // callback. For kind 3 with target id 42, the URL becomes the API base plus
                // "/group/article/del?id=42&token=" and the stored token.
                dismiss();
                if (reportKind == 3) {
                    deleteUrl = AppConfig.getApiUrl() + "/group/article/del?id=" + target.getId() + "&token=" + accessToken;
                } else if (reportKind == 4) {
                    deleteUrl = AppConfig.getApiUrl() + "/group/comment/del?id=" + target.getMyCid() + "&token=" + accessToken;
                }
                sendDelete(deleteUrl);
                break;

            case R.id.popup_pull_black:
                // The listener is called without a null check, so callers showing the blacklist
                // row must call setBlackListListener first.
                blackListListener.onBlackClick(view);
                break;
        }
    }

    /**
     * 对外关闭Dialog
     */
    public void dismissDialog() {
        this.dismiss();
    }

    private void submitArticleReport() {
        // Reads the chosen reason, closes the picker and reports target's id with item type 1, so
        // target must be non-null on this path.
        String reason = reportReasons.get(selectedIndex);
        reportDialog.dismiss();

        sendReport(target.getId(), reason, 1);
    }

    private void submitCommentReport() {
        // Same flow as submitArticleReport, but the report goes out under targetId.
        String reason = reportReasons.get(selectedIndex);
        reportDialog.dismiss();
        sendReport(targetId, reason, 1);
    }

    /**
     * Marks only the view at index as selected and records that index; an index with no matching
     * view clears every marker and leaves selectedIndex unchanged.
     */
    public void selectOption(int index) {
        for (int i = 0; i < optionViews.size(); i++) {
            if (i == index) {
                optionViews.get(index).setSelected(true);
                selectedIndex = index;
            } else {
                optionViews.get(i).setSelected(false);
            }
        }
    }

    // 举报列表
    private Dialog reportDialog;
    private View optionView1, optionView2, optionView3, optionView4;
    private List<View> optionViews = new ArrayList<View>();
    private LinearLayout adLayout, pornLayout, repeatLayout, otherLayout;
    private Button cancelButton, submitButton;

    private void showReportDialog() {
        // The content view is set on the window after show(), and FLAG_ALT_FOCUSABLE_IM is cleared
        // so views in the picker can use the soft keyboard.
        LinearLayout reportLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.jubao_artical, null);
        reportDialog = new CustomDialog(context, 0, 0, reportLayout, R.style.mydialog);

        reportDialog.show();
        reportDialog.getWindow().setContentView(reportLayout);
        reportDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Touching outside does not close the picker; its cancel and submit buttons do.
        reportDialog.setCanceledOnTouchOutside(false);

        // Reasons in row order: spam advertising, pornographic content, duplicate content, not
        // interested in the topic.
        reportReasons.add("垃圾广告");
        reportReasons.add("淫秽色情");
        reportReasons.add("内容重复");
        reportReasons.add("不喜欢该话题");

        adLayout = (LinearLayout) reportLayout.findViewById(R.id.guanggaoLL);
        pornLayout = (LinearLayout) reportLayout.findViewById(R.id.seqingLL);
        repeatLayout = (LinearLayout) reportLayout.findViewById(R.id.kanguoLL);
        otherLayout = (LinearLayout) reportLayout.findViewById(R.id.otherLL);

        optionView1 = reportLayout.findViewById(R.id.jubao_ok1);
        optionView2 = reportLayout.findViewById(R.id.jubao_ok2);
        optionView3 = reportLayout.findViewById(R.id.jubao_ok3);
        optionView4 = reportLayout.findViewById(R.id.jubao_ok4);

        optionViews.add(optionView1);
        optionViews.add(optionView2);
        optionViews.add(optionView3);
        optionViews.add(optionView4);

        cancelButton = (Button) reportLayout.findViewById(R.id.jubao_quxiao);
        submitButton = (Button) reportLayout.findViewById(R.id.jubao_tijiao);

        // Preselects the first marker to match the initial selectedIndex of 0; the other markers
        // start unselected.
        optionView1.setSelected(true);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        adLayout.setOnClickListener(this);
        pornLayout.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
    }

    private void resolveStyle(Context context) {
        // Makes the sheet span the screen width, size its height to its content and sit at the
        // bottom edge.
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setGravity(Gravity.BOTTOM);
        win.setAttributes(params);
    }

    private void sendReport(String id, String content, int itemType) {
        // For id "77", empty content and item type 2 this yields the API base plus
        // "/group/article/tipoff?aid=77&content=&type=2". The token is appended only after the log
        // line, so it never reaches the log.
        String url = AppConfig.getApiUrl() + "/group/article/tipoff?" +
                "aid=" + id +
                "&content=" + content +
                "&type=" + itemType;
        Log.e("jubao======", url);
        url += "&token=" + accessToken;
        com.b.a.a_2.a(url).a("ver", UserInfoUrlUtil.ver, new boolean[0]).a(new com.b.a.b.b_2() {
            @Override
            public void onSuccess(Object result, Call call, Response response) {
                // The result is cast to String and parsed as JSON in handleResult.
                handleResult((String) result, call, response);
            }

            public void handleResult(String s, Call call, Response response) {
                try {
                    JSONObject data = new JSONObject(s);
                    int code = data.getInt("code");
                    // Code 0 opens a confirmation dialog whose confirm view closes it; any other
                    // code, a body that is not JSON, or a missing int "code" ends in the failure
                    // toast.
                    if (code == 0) {
                        LinearLayout finishLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_jubao_user, null);
                        userReportDialog = new CustomDialog(context, 0, 0, finishLayout, R.style.mydialog);
                        userReportDialog.show();
                        userReportDialog.getWindow().setContentView(finishLayout);
                        userReportDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        userConfirmView = (TextView) finishLayout.findViewById(R.id.jubao_user_confirm);

                        userConfirmView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                userReportDialog.dismiss();
                            }
                        });
                    } else {
                        MessageUtils.showToast("举报失败", Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    MessageUtils.showToast("举报失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Failed requests show the same failure toast as a rejected report, so the user
                // cannot tell the two apart.
                MessageUtils.showToast("举报失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Recreated on each successful report and closed by its own confirm view.
     */
    private Dialog userReportDialog;
    private TextView userConfirmView;

    /**
     * Receives the blacklist row's click; the dialog itself does nothing else for that row.
     */
    public interface BlackListListener {
        public void onBlackClick(View view);
    }

    /**
     * 删除原创帖子/回复监听器
     */
    public interface DeleteListener {
        /**
         * Receives 3 after an article delete and 4 after a comment delete, copied from reportKind.
         */
        public void onDeleted(int source);
    }


    private DeleteListener deleteListener;

    /**
     * 删除接口
     */
    private void sendDelete(String url) {
        // The same callback shape as sendReport: onSuccess passes the String result to
        // handleResult, and onError shows the failure toast.
        com.b.a.a_2.a(url).a("ver", UserInfoUrlUtil.ver, new boolean[0]).a(new com.b.a.b.b_2() {

            @Override
            public void onSuccess(Object result, Call call, Response response) {
                handleResult((String) result, call, response);
            }

            public void handleResult(String s, Call call, Response response) {
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.getInt("code");
                    // 0 notifies deleteListener if one is set, then shows a success toast; 2 shows
                    // a failure toast; any other code shows the server's "msg" text, and a missing
                    // "msg" throws JSONException, which falls into the failure toast.
                    switch (code) {
                        case 0: // 删除成功
                            if (deleteListener != null) {
                                if (reportKind == 3) {
                                    deleteListener.onDeleted(3);
                                } else if (reportKind == 4) {
                                    deleteListener.onDeleted(4);
                                }
                            }
                            MessageUtils.showToast("删除成功", Toast.LENGTH_SHORT);
                            break;

                        case 2:
                            MessageUtils.showToast("删除失败", Toast.LENGTH_SHORT);
                            break;

                        default:
                            MessageUtils.showToast(object.getString("msg"), Toast.LENGTH_SHORT);
                            break;
                    }
                } catch (JSONException e) {
                    MessageUtils.showToast("删除失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                MessageUtils.showToast("删除失败", Toast.LENGTH_SHORT);
            }
        });

    }

}
