/*
 * Takes a password typed twice and sends it to GameApi.resetPhonePassword along with the "phone"
 * and "code" intent extras. Going by the code, oldPasswordEdit and newPasswordEdit hold the first
 * entry and its confirmation, which must match. The checks run in order: the entries match, a
 * stored access token exists, then each entry passes AccountUtils.isPasswordMinEight. Without a
 * token, the user is sent to LoginActivity.
 */
package com.caltarix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.utils.AccountUtils;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.AppActivityManager;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivityV2;

public class ModificationPasswordActivity extends BaseSlideClosableActivityV2 implements View.OnClickListener {

    private EditText oldPasswordEdit,newPasswordEdit;
    /**
     * Both extras must be non-null, or a valid submission does nothing and shows no message.
     */
    private String phone;
    private String code;
    private Context context;
    private TextView okButton;
    private ImageView showOldPwdIcon,showNewPwdIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        titleText.setText(R.string.modification_password);
        setContentView(R.layout.activity_modification_password);
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        oldPasswordEdit = (EditText) findViewById(R.id.old_pass_word);
        newPasswordEdit = (EditText) findViewById(R.id.new_pass_word);
        okButton = (TextView) findViewById(R.id.modification_ok);

        showOldPwdIcon = (ImageView)findViewById(R.id.act_mod_user_safe_icon_psd_eye_visible);
        showOldPwdIcon.setOnClickListener(this);
        showNewPwdIcon = (ImageView)findViewById(R.id.act_mod_user_safe_icon_psd_eye_visible_too);
        showNewPwdIcon.setOnClickListener(this);

        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modification_ok:
                // The token is only tested for null; the request does not send it.
                String token = PrefsUtils.getPrefs().getString("access_token_key", null);

                String oldPwd = oldPasswordEdit.getText().toString();
                String newPwd = newPasswordEdit.getText().toString();
                // A mismatch is reported first, whatever the length or token state. For example,
                // "abcd1234" against "abcd1235" gives the mismatch toast.
                if (!oldPwd.equals(newPwd)) {
                    MessageUtils.showToast( "两次输入的密码不一致", Toast.LENGTH_LONG);
                } else {
                    if (token != null) {
                        if (!AccountUtils.isPasswordMinEight(this, oldPwd)) {
                            MessageUtils.showToast( "初次输入密码长度不足8位", Toast.LENGTH_LONG);
                        } else {
                            if (!AccountUtils.isPasswordMinEight(this, newPwd)) {
                                MessageUtils.showToast( "再次输入密码长度不足8位", Toast.LENGTH_LONG);
                            } else {
                                if (oldPwd.equals(newPwd)) {
                                    if (phone != null && code != null) {
                                        submitNewPassword(phone, newPwd, code);
                                    }
                                }
                            }
                        }
                    } else {
                        MessageUtils.showToast( "请重新登录", Toast.LENGTH_LONG);
                        // LoginActivity is started without finishing this screen.
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.act_mod_user_safe_icon_psd_eye_visible:
                // Each eye icon only switches its field to visible text; nothing in this class
                // hides it again.
                oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.act_mod_user_safe_icon_psd_eye_visible_too:
                newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
        }

    }

    /**
     * On code 0, clears account data, finishes every activity tracked by AppActivityManager, and
     * reopens login. A non-zero code inside onSuccess does nothing.
     */
    private void submitNewPassword(final String phone, final String pwd, final String code) {
        GameApi.resetPhonePassword(phone, pwd, code).execute(new ResponseCallback<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse resp) {
                if (resp.getCode() == 0) {
                    MessageUtils.showToast("修改密码成功,请重新登录", Toast.LENGTH_LONG);
                    AccountUtils.clearUserData();
                    AppActivityManager.getInstance().finishAll();
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    // CLEAR_TOP is added to the login intent after finishAll has run.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            }

            @Override
            public void onFailure(BaseResponse resp) {
                // Error handling for a failed request is left to AppUtils.handleErrorCode, using
                // the response code and message.
                AppUtils.handleErrorCode(context,resp.getCode(),resp.getMessage());
            }
        });
    }
}
