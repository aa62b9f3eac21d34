/*
 * Drives a bottom popup that either reports or deletes a piece of content, plus the reason picker
 * and result dialogs that follow. The constructor's type decides which row appears: 119 shows
 * delete, and any other value shows report. reportType then picks the action: 5 reports at once
 * with an empty reason, 6 opens a four-reason picker whose submit sends the chosen text, and 3 or
 * 4 delete by article id or by comment id. One onClick serves the popup, the picker buttons and
 * its rows, which share selectedReason, reasonTexts and reasonDialog. Delete results reach callers
 * through OnDeleteListener.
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

public class ReportDialog2 extends SizedDialog implements View.OnClickListener {

    private final LinearLayout jubaoLayout;
    private final LinearLayout deleteLayout;
    private final LinearLayout cancelLayout;
    /**
     * Compared with the constructor's type in applyType. 119 is the only value that swaps the
     * report row for the delete row.
     */
    private int articleType = 119;
    private int commentType = 110;
    private Context context;

    private CommentDetailResult.CommentDetail articleInfo;
    private LinearLayout reasonLayout1;
    private LinearLayout reasonLayout2;
    private LinearLayout reasonLayout3;
    private LinearLayout reasonLayout4;
    private View reasonIcon1;
    private View reasonIcon2;
    private View reasonIcon3;
    private View reasonIcon4;
    private Button cancelButton;
    private Button submitButton;
    private Dialog reasonDialog;
    /**
     * Picks the action behind the report and delete rows. For report, values other than 5 and 6
     * leave the popup open and send nothing.
     */
    private int reportType;
    /**
     * Also read on submit: 120 reports shareInfo's id, and any other value reports articleInfo's
     * id.
     */
    private int type;
    private String targetId = null;
    private String deleteUrl = null;
    private String accessToken;
    /**
     * Index shared by reasonTexts and reasonViews. It starts at 0 to match the first reason being
     * shown as selected.
     */
    private int selectedReason = 0;
    private List<View> reasonViews = new ArrayList<View>();
    private List<String> reasonTexts = new ArrayList<String>();
    private ArticleResponse.ArticleData.Article shareInfo;
    private TextView confirmView;


    private Dialog userDialog;
    private OnDeleteListener deleteListener;

    /**
     * Comment-detail form. It sets articleInfo and targetId and leaves shareInfo null, so it
     * serves the immediate report (targetId), both delete paths and reason reports with a type
     * other than 120.
     */
    public ReportDialog2(Context context,
                         CommentDetailResult.CommentDetail articleInfo, String targetId, int type, int reportType) {

        super(context, R.layout.jubao_popupwindow);
        resolveStyle(context);
        // Read once here and appended to the report and delete URLs. It is null if nothing is
        // stored under that key.
        this.accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        this.reportType = reportType;
        this.context = context;
        this.articleInfo = articleInfo;
        this.type = type;
        this.targetId = targetId;
        jubaoLayout = (LinearLayout) findViewById(R.id.popup_jubao);
        deleteLayout = (LinearLayout) findViewById(R.id.popup_delete_artical);
        cancelLayout = (LinearLayout) findViewById(R.id.popup_cancle);

        jubaoLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        applyType(type);
    }

    /**
     * Only the visibility of these two rows changes; the cancel row is always shown.
     */
    private void applyType(int articalType) {
        if (articalType == articleType) {
            jubaoLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            jubaoLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
        }
    }


    /**
     * ArticleResponse form. It sets shareInfo and leaves articleInfo and targetId null, so of the
     * submit paths only the type-120 reason report reads from it.
     */
    public ReportDialog2(Context context,
                         ArticleResponse.ArticleData.Article shareInfo, int type, int reportType) {

        super(context, R.layout.jubao_popupwindow);
        resolveStyle(context);
        this.accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        this.reportType = reportType;
        this.context = context;
        this.shareInfo = shareInfo;
        this.type = type;
        jubaoLayout = (LinearLayout) findViewById(R.id.popup_jubao);
        deleteLayout = (LinearLayout) findViewById(R.id.popup_delete_artical);
        cancelLayout = (LinearLayout) findViewById(R.id.popup_cancle);

        jubaoLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        applyType(type);
    }


    @Override
    public void onClick(View v) {

        // Reason rows map to indexes 0 to 3 in the order their texts are added in
        // showReasonDialog. These ids reach this handler only after that dialog registers this
        // listener.
        switch (v.getId()) {
            case R.id.guanggaoLL:
                selectReason(0);
                break;
            case R.id.seqingLL:
                selectReason(1);
                break;
            case R.id.kanguoLL:
                selectReason(2);
                break;
            case R.id.otherLL:
                selectReason(3);
                break;
            case R.id.popup_cancle://取消
                dismiss();
                break;
            case R.id.jubao_quxiao://理由对话框取消
                if (this.reasonDialog != null) {
                    this.reasonDialog.dismiss();
                }
                break;
            case R.id.jubao_tijiao://理由对话框提交
                if (type == 120) {
                    this.submitCommentReport();
                } else {
                    this.submitReport();
                }
                break;
            case R.id.popup_jubao://举报
                // 5 sends postType 2 with an empty reason for targetId. 6 closes this popup before
                // opening the picker, whose submit later sends postType 1.
                if (reportType == 5) {
                    reportContent(targetId, "", 2);
                    dismiss();
                } else if (reportType == 6) {
                    dismiss();

                    showReasonDialog();
                }

                break;
            case R.id.popup_delete_artical://删除
                // The popup closes before the request. reportType 3 deletes by getId() and 4 by
                // getMyCid(); both read articleInfo, which only the first constructor sets.
                dismiss();
                if (reportType == 3) {

                    deleteUrl = AppConfig.getApiUrl() + "/group/article/del?id=" + articleInfo.getId() + "&token=" + accessToken;

                } else if (reportType == 4) {
                    deleteUrl = AppConfig.getApiUrl() + "/group/comment/del?id=" + articleInfo.getMyCid() + "&token=" + accessToken;
                }
                deleteContent(deleteUrl);
                break;
            default:
                break;
        }

    }

    /**
     * Submit path for types other than 120. The text at selectedReason is sent as the reason; for
     * example, index 1 sends "淫秽色情".
     */
    private void submitReport() {

        String reason = this.reasonTexts.get(this.selectedReason);

        this.reasonDialog.dismiss();
        reportContent(articleInfo.getId(), reason, 1);
    }


    /**
     * Submit path for type 120. It reads shareInfo, which only the second constructor sets.
     */
    private void submitCommentReport() {

        String reason = this.reasonTexts.get(this.selectedReason);

        this.reasonDialog.dismiss();
        reportContent(shareInfo.getId(), reason, 1);
    }

    /**
     * Only the view at index is marked selected and recorded. An index past the list deselects
     * every row and leaves selectedReason unchanged. Before showReasonDialog fills reasonViews,
     * the loop does nothing.
     */
    public void selectReason(final int index) {

        for (int i = 0; i < reasonViews.size(); i++) {
            if (i == index) {
                reasonViews.get(index).setSelected(true);
                this.selectedReason = index;
            } else {
                reasonViews.get(i).setSelected(false);
            }
        }
    }

    /**
     * Builds the picker on each reportType 6 report. It fills reasonTexts and reasonViews in the
     * same order, so one index selects a matching text and check icon.
     */
    private void showReasonDialog() {


        LinearLayout rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.jubao_artical, null);

        reasonDialog = new CustomDialog(context, 0, 0, rootLayout, R.style.mydialog);
        reasonDialog.show();
        reasonDialog.getWindow().setContentView(rootLayout);
        // 131072 is FLAG_ALT_FOCUSABLE_IM
        reasonDialog.getWindow().clearFlags(131072);

        // A tap outside does not close the picker; its cancel button closes it through onClick.
        reasonDialog.setCanceledOnTouchOutside(false);

        reasonTexts.add("垃圾广告");
        reasonTexts.add("淫秽色情");
        reasonTexts.add("内容重复");
        reasonTexts.add("不喜欢该话题");


        reasonLayout1 = (LinearLayout) rootLayout.findViewById(R.id.guanggaoLL);
        reasonLayout2 = (LinearLayout) rootLayout.findViewById(R.id.seqingLL);
        reasonLayout3 = (LinearLayout) rootLayout.findViewById(R.id.kanguoLL);
        reasonLayout4 = (LinearLayout) rootLayout.findViewById(R.id.otherLL);


        reasonIcon1 = rootLayout.findViewById(R.id.jubao_ok1);
        reasonIcon2 = rootLayout.findViewById(R.id.jubao_ok2);
        reasonIcon3 = rootLayout.findViewById(R.id.jubao_ok3);
        reasonIcon4 = rootLayout.findViewById(R.id.jubao_ok4);


        reasonViews.add(reasonIcon1);
        reasonViews.add(reasonIcon2);
        reasonViews.add(reasonIcon3);
        reasonViews.add(reasonIcon4);

        cancelButton = (Button) rootLayout.findViewById(R.id.jubao_quxiao);
        submitButton = (Button) rootLayout.findViewById(R.id.jubao_tijiao);


        //默认第一项
        reasonIcon1.setSelected(true);


        // This dialog's own listener handles the picker's buttons and rows, so their ids arrive in
        // the same onClick.
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        reasonLayout1.setOnClickListener(this);
        reasonLayout2.setOnClickListener(this);
        reasonLayout3.setOnClickListener(this);
        reasonLayout4.setOnClickListener(this);
    }


    /**
     * The string given to onSuccess is parsed as JSON and its "code" is read. Code 0 notifies
     * deleteListener when reportType is 3 or 4 and shows the success toast. Code 2 shows the
     * failure toast, and any other code shows the server's "msg". A parse error or a missing
     * "code" or "msg" key raises JSONException, which also ends in the failure toast, as does
     * onError.
     */
    private void deleteContent(String url) {

        com.b.a.g.d_2 postRequest = com.b.a.a_2.a(url)
                .a("ver", UserInfoUrlUtil.ver,new boolean[0]);
        postRequest.a(new com.b.a.b.b_2() {
            @Override
            public void onSuccess(final Object s, final Call call, final Response response) {
                handleDelete((String) s, call, response);
            }

            public void handleDelete(final String s, final Call call, final Response response) {
                try {


                    JSONObject loginObject = new JSONObject(s);
                    int errno = loginObject.getInt("code");

                    if (errno == 0) {

                        if (deleteListener != null) {
                            if (reportType == 3) {
                                deleteListener.onDeleted(3);
                            } else if (reportType == 4) {
                                deleteListener.onDeleted(4);
                            }
                        }


                        MessageUtils.showToast("删除成功", Toast.LENGTH_SHORT);
                    } else if (errno == 2) {

                        MessageUtils.showToast("删除失败", Toast.LENGTH_SHORT);
                    } else {
                        MessageUtils.showToast(loginObject.getString("msg"), Toast.LENGTH_SHORT);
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


    /**
     * Full width, content height, pinned to the bottom; gravity is set only through
     * window.setGravity.
     */
    private void resolveStyle(Context context) {

        Window window = getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
    }


    /**
     * Parameters are joined by plain concatenation. For example, id "42", reason "垃圾广告" and
     * postType 1 give "/group/article/tipoff?aid=42&content=垃圾广告&type=1" after the API base. The
     * token is appended after the log call, so the logged URL lacks it.
     */
    private void reportContent(String id, String content, int postType) {

        String url = AppConfig.getApiUrl() + "/group/article/tipoff?aid=" + id + "&content=" + content + "&type=" + postType;
        Log.e("jubao======", url);
        url = url + "&token=" + accessToken;
        com.b.a.g.d_2 postRequest = com.b.a.a_2.a(url)
                .a("ver", UserInfoUrlUtil.ver,new boolean[0]);
        postRequest.a(new com.b.a.b.b_2() {
            @Override
            public void onSuccess(final Object s, final Call call, final Response response) {
                handleReport((String) s, call, response);
            }

            public void handleReport(final String s, final Call call, final Response response) {
                try {


                    JSONObject loginObject = new JSONObject(s);
                    int errno = loginObject.getInt("code");

                    // Code 0 opens a separate confirmation dialog whose only button closes it. Any
                    // other code, a JSON error or onError shows the report-failure toast.
                    if (errno == 0) {

                        LinearLayout rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_jubao_user, null);


                        userDialog = new CustomDialog(context, 0, 0, rootLayout, R.style.mydialog);
                        userDialog.show();
                        userDialog.getWindow().setContentView(rootLayout);
                        userDialog.getWindow().clearFlags(131072);

                        confirmView = (TextView) rootLayout.findViewById(R.id.jubao_user_confirm);

                        confirmView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                userDialog.dismiss();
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
                MessageUtils.showToast("举报失败", Toast.LENGTH_SHORT);
            }
        });

    }


    /**
     * Optional; without a listener, a successful delete only shows the toast.
     */
    public void setDeleteListener(final OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public interface OnDeleteListener {
        void onDeleted(int type);
    }

}
