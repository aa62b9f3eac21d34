/*
 * Collects a problem description and contact details and sends them with GameApi.sendFeedback. The
 * commit button calls onClick, which checks the two fields in order. It sends only when both are
 * non-empty, adding the saved access token, the app version name and the device model.
 */
package com.caltarix.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import android.widget.EditText;

import com.caltarix.R;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.VersionUtils;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivityV2;

public class ProblemFeedbackActivity extends BaseSlideClosableActivityV2 implements View.OnClickListener {

    private EditText problem;
    private EditText connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText.setText(R.string.problem_feedback);

        setContentView(R.layout.activity_problem_feedback);

        problem = (EditText) findViewById(R.id.problem);
        connection = (EditText) findViewById(R.id.connection);

        findViewById(R.id.commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Everything is read at click time, so the latest token and text are used; the token is
        // null when none was saved.
        String accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        String problemString = problem.getText().toString();
        String connectionString = connection.getText().toString();
        String apiVersion = VersionUtils.getAppVersionName(this);
        String mobile = Build.MODEL;

        // The problem text is checked first, so with both fields empty only its toast appears.
        if (TextUtils.isEmpty(problemString)) {
            MessageUtils.showToast("请输入意见内容", Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(connectionString)) {
            MessageUtils.showToast("请填写您的联系方式", Toast.LENGTH_LONG);
        } else {
            GameApi.sendFeedback(accessToken, problemString, connectionString, apiVersion, mobile).enqueue(new ResponseCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse result) {
                    // The confirmation toast appears only when the server message is exactly "OK";
                    // other messages show nothing.
                    if (result.getMessage().equals("OK")) {
                        MessageUtils.showToast("您的反馈我们已经收到 !", Toast.LENGTH_LONG);
                    }

                }

                @Override
                public void onFailure(BaseResponse errorInfo) {
                    // The error code and message go to AppUtils.handleErrorCode with this activity
                    // as context.
                    AppUtils.handleErrorCode(ProblemFeedbackActivity.this, errorInfo.getCode(), errorInfo.getMessage());
                }
            });
        }
    }
}
