/*
 * Registers a phone number. The code button checks the number's format and that checkUsername
 * reports it free, then sends an SMS and starts a 60-second countdown. The register button also
 * needs the protocol box ticked and a non-empty code; it repeats the availability check, then
 * calls registerPhone. A successful sign-up saves the token under access_token_key and starts the
 * user-info fetch. A second later it opens MainActivity and closes this screen and LoginActivity.
 */
package com.caltarix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.ChatTokenResult;
import com.caltarix.lib.utils.AccountUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivityV2;

public class RegisterActivity extends BaseSlideClosableActivityV2 implements View.OnClickListener {

    private EditText phoneInput, authCodeInput, passwordInput;
    private CheckBox protocolCheck;
    private TextView authCodeButton, protocolText;
    /**
     * Only one countdown exists at a time; it is cancelled before a new one starts and in
     * onDestroy.
     */
    private AuthCodeTimer authCodeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("注册");
        setContentView(R.layout.activity_register);
        phoneInput = (EditText) findViewById(R.id.register_phone);
        authCodeInput = (EditText) findViewById(R.id.register_authcode_put);
        passwordInput = (EditText) findViewById(R.id.register_password);
        findViewById(R.id.register_button).setOnClickListener(this);
        authCodeButton = (TextView) findViewById(R.id.register_authcode);
        protocolText = (TextView) findViewById(R.id.protocol_txt);
        protocolCheck = (CheckBox) findViewById(R.id.protocol_checked);
        authCodeButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks no longer update the button after the screen is
        // destroyed.
        if (authCodeTimer != null) {
            authCodeTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_authcode:
                if (AccountUtils.isValidPhone(phoneInput.getText().toString(), RegisterActivity.this, true)) {
                    requestAuthCode("auth", phoneInput.getText().toString());
                }
                break;
            case R.id.register_button:
                // Without the protocol tick nothing is sent; an invalid phone or an empty code
                // also stops the request below.
                if (!protocolCheck.isChecked()) {
                    MessageUtils.showToast("请同意软件使用协议", Toast.LENGTH_LONG);
                    break;
                } else {
                    if (AccountUtils.isValidPhone(phoneInput.getText().toString(), RegisterActivity.this, true) && !authCodeInput.getText().toString().isEmpty()) {
                        requestAuthCode("register", phoneInput.getText().toString());
                    }
                }
                break;
            case R.id.protocol_txt:
                startActivity(new Intent(RegisterActivity.this, ProtocolActivity.class));
                break;
        }
    }

    /**
     * Toasts the server message on failure and a fixed success text otherwise; the caller starts
     * the countdown whatever this result is.
     */
    private void sendCode(String phone) {
        GameApi.sendSms(phone).enqueue(new ResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(BaseResponse result) {
                MessageUtils.showToast(result.getMessage(), Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(BaseResponse result) {
                MessageUtils.showToast("发送成功", Toast.LENGTH_LONG);
            }
        });


    }

    /**
     * The loading indicator is dismissed here on failure, or on success in updateSlidingHitRect
     * one second later. The token is written with commit, a synchronous write, before the delayed
     * navigation.
     */
    private void register(String phone) {
        MessageUtils.showLoading(this, "加载中···");
        GameApi.registerPhone(phone, passwordInput.getText().toString(), authCodeInput.getText().toString()).enqueue(new ResponseCallback<ChatTokenResult>() {
            @Override
            public void onFailure(ChatTokenResult result) {
                MessageUtils.dismissLoading();
                MessageUtils.showToast(result.getMessage(), Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(ChatTokenResult result) {
                if (result.getCode() == 0) {
                    String token = result.getData().getToken();
                    RequestUtils.fetchUserInfo(RegisterActivity.this, token);
                    PrefsUtils.getPrefs().edit().putString("access_token_key", token).commit();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            updateSlidingHitRect();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Both paths first ask checkUsername: code 0 means the number is free, and any other code
     * shows that it is already registered. type chooses between sending a code with a fresh 60 s
     * countdown and submitting the registration.
     */
    private void requestAuthCode(final String type, final String phone) {
        GameApi.checkUsername(phone).enqueue(new ResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(BaseResponse result) {
                MessageUtils.showToast(result.getMessage(), Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(BaseResponse result) {
                if (result.getCode() == 0) {
                    if (type == "auth") {
                        sendCode(phone);
                        if (authCodeTimer != null) {
                            authCodeTimer.cancel();
                        }
                        authCodeTimer = new AuthCodeTimer(60000, 1000);
                        authCodeTimer.start();
                    }
                    if (type == "register") {
                        register(phone);
                    }
                } else {
                    MessageUtils.showToast("该号码已被注册", Toast.LENGTH_LONG);
                }
            }
        });

    }

    /**
     * Counts down in one-second ticks. onTick keeps the button unclickable and shows whole
     * seconds, so 42,500 ms left shows 42s. onFinish makes the button clickable again with a
     * resend label.
     */
    class AuthCodeTimer extends CountDownTimer {

        public AuthCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            authCodeButton.setText("重新发送");
            authCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            authCodeButton.setClickable(false);
            authCodeButton.setText(millisUntilFinished / 1000 + "s");
        }
    }

    private void updateSlidingHitRect() {
        startActivity(new Intent(RegisterActivity.this, MainActivity.class));
        MessageUtils.dismissLoading();
        // LoginActivity.instance is null once that screen is gone. It and this screen are closed so
        // that back does not return to them.
        if (LoginActivity.instance != null) {
            LoginActivity.instance.finish();
        }
        finish();
    }
}
