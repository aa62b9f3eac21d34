/*
 * Runs a phone-number login screen that also holds registration and password-reset panels, and
 * switches between them by showing or hiding loginLayout, registerLayout and forgetPasswordLayout.
 * Button taps go through onClick. Sliding a seek bar to ask for an SMS code runs a chain of calls:
 * verifyPhoneAndSendCode checks the number with GameApi.checkUsername, requestLoginChallenge
 * fetches and decrypts a challenge, and onCodeSent sends the code and starts a 60-second
 * countdown. A successful password login stores the access and chat tokens in PrefsUtils
 * preferences and, after a delay, logs into the chat client and opens MainActivity through
 * onLoginSuccess; registration ends in RegisterGuidePageActivity. The activity registers for
 * LOGIN_OK with EventBus in onCreate, finishes when that event arrives, and unregisters in
 * onDestroy.
 */
package com.caltarix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.api.PushBindApi;
import com.caltarix.callback.UserInfoCallback;
import com.caltarix.easechat.ChatHelper;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.BlowResult;
import com.caltarix.lib.model.ChatTokenResult;
import com.caltarix.lib.model.EventBusData;
import com.caltarix.lib.utils.AccountUtils;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.ImageUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.lib.utils.ScreenUtils;
import com.caltarix.lib.widget.crypto.BlowfishCipher;
import com.caltarix.lib.widget.crypto.HashAlgorithm;
import com.caltarix.lib.AppActivityManager;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;
import com.igexin.sdk.PushManager;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.DecoderException;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Acts as its own TextWatcher for the login password field, its own click listener for every
 * button wired in onCreate, and its own DataListener for the EventBus LOGIN_OK registration.
 */
public class LoginSecondActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener, DataListener {
    private SeekBar registerSeekBar;
    private EditText loginUserName;
    private EditText loginPassWord;
    private TextView loginButton;
    private TextView registerButton;
    private TextView forgetPassWordButton;

    /**
     * Stays null until handleLoginError receives code 10007 and builds it. Tapping authImage later
     * reloads the image from whatever value it holds then.
     */
    private String authImageUrl;

    /**
     * Shared by both seek bars. Only progressHandler writes it, and both onStopTrackingTouch
     * handlers read it to decide whether to go on.
     */
    TextView progressText;
    private int lastClickedId;
    /**
     * Set only in doLogin's success handler. saveCredentials checks it, so before any login
     * attempt it holds Java's default 0.
     */
    private int loginResultCode;
    private LinearLayout loginUpLayout;
    private LinearLayout loginLayout;
    private LinearLayout forgetPasswordLayout;
    private LinearLayout registerLayout;
    private TextView registerGoButton;
    /**
     * Kept in a field so that a second code request can cancel the running countdown before
     * starting a new one in onCodeSent.
     */
    private RegisterCodeTimer registerTimer;
    private TextView registerGetMsgButton;

    EditText forgetPhone;
    private EditText registerUserName;
    private EditText registerPassWord;
    private EditText registerMsgCode;

    private EditText forgetMsgCode;
    private SeekBar forgetSeekBar;
    private TextView forgetResetButton;
    private TextView forgetBackButton;

    private TextView forgetGetMsgButton;
    private ForgetCodeTimer forgetTimer;
    private EditText forgetNewPassWord;
    private EditText authCodeInput;

    /**
     * Copied from the login fields at the moment the login button passes its checks, then handed
     * to doLogin.
     */
    private String loginAccount;
    private String loginPassword;

    private ImageView authImage;
    private TextView protocolText;

    private CheckBox protocolCheckBox;

    private RelativeLayout registerSeekBarLayout;
    private RelativeLayout registerGetMsgLayout;
    private RelativeLayout forgetSeekLayout;
    private RelativeLayout forgetGetMsgLayout;

    private WeiboLoginListener weiboListener = new WeiboLoginListener();

    private String userAlias;
    private ImageView clearPasswordButton;

    /**
     * Shows the seconds left in the reset panel's code field hint until another code may be
     * requested.
     */
    class ForgetCodeTimer extends CountDownTimer {

        public ForgetCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59999 ms left shows as 59. The empty-string
            // concatenation turns the long into the String that setHint needs.
            forgetMsgCode.setHint("" + millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {
            // Clears the countdown hint once the 60 seconds run out.
            forgetMsgCode.setHint("");
        }
    }

    /**
     * Same countdown as ForgetCodeTimer, but shown in the register panel's code field.
     */
    class RegisterCodeTimer extends CountDownTimer {

        public RegisterCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            registerMsgCode.setHint("" + millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {
            registerMsgCode.setHint("");
        }
    }

    /**
     * Extends the no-op SeekBarListenerBase, so the super calls below do nothing. It posts
     * what=100 progress messages for the reset panel's slider.
     */
    SeekBar.OnSeekBarChangeListener forgetSeekListener = new SeekBarListenerBase() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // progressHandler rewrites progressText on every progress change, so the code request
            // is sent only while that label still reads empty. In every other case the bar snaps
            // back to 0.
            if (progressText.getText().toString().equals("")) {

                // An empty phone field shows a toast and resets the slider. A non-empty one must
                // also pass AccountUtils.isValidPhone before a code is requested.
                if (forgetPhone.getText().toString().length() == 0) {
                    MessageUtils.showToast("手机号不能为空", Toast.LENGTH_LONG);
                    seekBar.setProgress(0);
                } else {
                    if (AccountUtils.isValidPhone(forgetPhone.getText().toString(), LoginSecondActivity.this, true)) {
                        // Passes "auth" with an empty mR. verifyPhoneAndSendCode then requires the
                        // number to be already taken, and onCodeSent opens the reset panel's code
                        // field.
                        verifyPhoneAndSendCode("auth", forgetPhone.getText().toString(), "");
                    } else {
                        seekBar.setProgress(0);
                    }
                }

            } else {
                seekBar.setProgress(0);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            super.onStartTrackingTouch(seekBar);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            super.onProgressChanged(seekBar, progress, fromUser);
            Message msg = new Message();
            Bundle b = new Bundle();
            // Casting to float first avoids integer division. With progress 30 of max 50, int math
            // would give 0, while float math gives 0.6 × 100 = 60.0.
            float i = (float) seekBar.getProgress() / (float) seekBar.getMax() * 100;
            b.putFloat("key", i);
            msg.setData(b);
            msg.what = 100;
            // Queues the percentage on progressHandler instead of setting progressText directly.
            progressHandler.sendMessage(msg);

        }
    };

    /**
     * The register panel's slider. It posts what=0 messages and, when released, requests a code
     * with mR "reg".
     */
    private SeekBar.OnSeekBarChangeListener registerSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            Message msg = new Message();
            Bundle b = new Bundle();
            float i = (float) seekBar.getProgress() / (float) seekBar.getMax() * 100;
            b.putFloat("key", i);
            msg.setData(b);
            msg.what = 0;
            progressHandler.sendMessage(msg);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            if (progressText.getText().toString().equals("")) {
                // Unlike the reset slider, this path checks only that the phone field is
                // non-empty, not AccountUtils.isValidPhone, before verifyPhoneAndSendCode parses
                // the text with Long.valueOf.
                if (registerUserName.getText().toString().length() == 0) {
                    MessageUtils.showToast("手机号不能为空", Toast.LENGTH_LONG);
                    seekBar.setProgress(0);
                } else {
                    verifyPhoneAndSendCode("auth", registerUserName.getText().toString(), "reg");
                }
            } else {
                seekBar.setProgress(0);
            }
        }
    };

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the activity. The what=0 and what=100 branches format the text in the same way.
     */
    Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Bundle b = msg.getData();
                float s = b.getFloat("key");
                // A value of 60.0 displays as "60.0/100", which is never empty. That is why the
                // sliders' empty-text check fails once the label has been written.
                progressText.setText(s + "/100");
            } else if (msg.what == 100) {
                Bundle b = msg.getData();
                float s = b.getFloat("key");
                progressText.setText(s + "/100");
            }

        }
    };

    private InputMethodManager inputMethodManager;
    private Context context;
    /**
     * accessToken, chatToken and chatId are filled by handleLoginSuccess and read later by its
     * delayed chat-login Runnable.
     */
    private String accessToken;
    private String chatToken;
    private String chatId;
    private TextView registerToLoginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = LoginSecondActivity.this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Android requires window features to be requested before setContentView, so this and the
        // fullscreen flags must stay ahead of the layout inflation below.
        this.requestWindowFeature(this.getWindow().FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // ChatHelper is initialised before anything else touches the chat client, such as the
        // EMClient.login in handleLoginSuccess.
        ChatHelper.getInstance().init(this);
        setContentView(R.layout.activity_login_two);
        // Every time this screen is created, the current user's stored data is wiped, so reaching
        // it works as a logout.
        AccountUtils.clearUserData();
        AppActivityManager.getInstance().addActivity(this);
		/*清除本地环信数据*/
        SharedPreferencesUtils.clear(LoginSecondActivity.this);
        // Written after SharedPreferencesUtils.clear. Reversing the two calls would erase the
        // "openlogin" entry straight away.
        SharedPreferencesUtils.put(LoginSecondActivity.this, "openlogin", "openlogin");
        loginUpLayout = (LinearLayout) findViewById(R.id.login_up_ll);
        loginUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns off further taps so a quick double tap cannot start a second LoginActivity
                // while this one finishes.
                loginUpLayout.setClickable(false);
                Intent intent1 = new Intent(LoginSecondActivity.this, LoginActivity.class);
                LoginSecondActivity.this.startActivity(intent1);
                LoginSecondActivity.this.finish();
                // Called right after startActivity and finish, so the back_enter/back_exit
                // animations replace the default transition.
                LoginSecondActivity.this.overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
            }
        });
        registerSeekBarLayout = (RelativeLayout) findViewById(R.id.register_seek_bar_relative);
        loginUserName = (EditText) findViewById(R.id.login_user_name);
        loginPassWord = (EditText) findViewById(R.id.login_pass_word);
        authCodeInput = (EditText) findViewById(R.id.auth_key);
        // Only the login password field is watched. The three TextWatcher methods below are the
        // receiving end.
        loginPassWord.addTextChangedListener(this);
        forgetPassWordButton = (TextView) findViewById(R.id.forget_pass_word);
        loginButton = (TextView) findViewById(R.id.login);
        registerButton = (TextView) findViewById(R.id.register);
        authImage = (ImageView) findViewById(R.id.auth_img);
        protocolText = (TextView) findViewById(R.id.protocol_txt);
        protocolCheckBox = (CheckBox) findViewById(R.id.protocol_checked);
        clearPasswordButton = (ImageView) findViewById(R.id.login_pass_delete);

        registerLayout = (LinearLayout) findViewById(R.id.register_xml);
        loginLayout = (LinearLayout) findViewById(R.id.login_xml);
        registerToLoginButton = (TextView) findViewById(R.id.register_xml_to_login);
        // The screen always opens on the login panel with registration hidden. The reset panel's
        // starting visibility comes from the layout file.
        loginLayout.setVisibility(View.VISIBLE);
        registerLayout.setVisibility(View.GONE);

        registerUserName = (EditText) findViewById(R.id.register_user_name);
        registerPassWord = (EditText) findViewById(R.id.register_pass_word);

        registerGetMsgLayout = (RelativeLayout) findViewById(R.id.register_get_msg_rel);
        registerMsgCode = (EditText) findViewById(R.id.register_get_msg_word);
        registerGetMsgButton = (TextView) findViewById(R.id.register_get_msg_too);
        progressText = (TextView) findViewById(R.id.textviewtwo);
        registerSeekBar = (SeekBar) findViewById(R.id.register_seek_bar);
        // A thumb offset of 0 keeps the slider thumb inside the track at both ends.
        registerSeekBar.setThumbOffset(0);
        registerSeekBar.setOnSeekBarChangeListener(registerSeekListener);
        registerGoButton = (TextView) findViewById(R.id.register_activity_go);
        forgetPasswordLayout = (LinearLayout) findViewById(R.id.forget_user_password_xml);
        forgetPhone = (EditText) findViewById(R.id.forget_user_phone_number);
        forgetGetMsgLayout = (RelativeLayout) findViewById(R.id.forget_get_msg_rel);

        forgetSeekLayout = (RelativeLayout) findViewById(R.id.forget_get_msg_seek_bar_rel);
        forgetGetMsgButton = (TextView) findViewById(R.id.forget_get_msg_too);
        forgetMsgCode = (EditText) findViewById(R.id.forget_get_msg_word);
        forgetSeekBar = (SeekBar) findViewById(R.id.forget_seek_bar);
        forgetSeekBar.setThumbOffset(0);
        forgetSeekBar.setOnSeekBarChangeListener(forgetSeekListener);

        forgetNewPassWord = (EditText) findViewById(R.id.forget_new_pass_word);
        forgetResetButton = (TextView) findViewById(R.id.forget_xml_to_resert);
        forgetBackButton = (TextView) findViewById(R.id.forget_activity_goback);

        // All these views send their taps to onClick, which tells them apart by view id.
        forgetResetButton.setOnClickListener(this);
        forgetBackButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);

        protocolText.setOnClickListener(this);
        forgetPassWordButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        authImage.setOnClickListener(this);
        registerToLoginButton.setOnClickListener(this);
        registerGoButton.setOnClickListener(this);
        registerGetMsgButton.setOnClickListener(this);
        forgetGetMsgButton.setOnClickListener(this);

        // Fills the login fields from preferences before the first resume. onResume does it again.
        fillSavedCredentials();
        // When LOGIN_OK arrives, onDataChanged finishes this screen. onDestroy removes the
        // registration.
        EventBus.getInstance().register(EventType.LOGIN_OK, this);
    }

    /**
     * Reads "login_username" and "login_pwd", each defaulting to "". saveCredentials removes
     * "login_pwd" after a successful login, so from then on the password field fills empty and
     * only the account comes back.
     */
    private void fillSavedCredentials() {
        String owenId = PrefsUtils.getPrefs().getString("login_username", "");
        String pwd = PrefsUtils.getPrefs().getString("login_pwd", "");
        loginUserName.setText(owenId);
        loginPassWord.setText(pwd);
    }


    @Override
    public void onClick(View v) {
        lastClickedId = v.getId();
        switch (v.getId()) {
            case R.id.forget_activity_goback:

                // Makes the reset panel's code field visible again before returning to the login
                // panel.
                forgetMsgCode.setVisibility(View.VISIBLE);

                loginLayout.setVisibility(View.VISIBLE);
                forgetPasswordLayout.setVisibility(View.GONE);
                break;
            case R.id.register_xml_to_login:

                registerLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.protocol_txt:
                // Opens the agreement page in GameWebActivity, passing its address as "class_url"
                // and an empty "class_name".
                Intent p = new Intent(LoginSecondActivity.this, GameWebActivity.class);
                String url = "http://m.app.example/docs/agreement.html";
                p.putExtra("class_url", url);
                p.putExtra("class_name", "");
                startActivity(p);
                break;
            case R.id.login:
                // Login goes ahead only while the agreement box is ticked. Otherwise a toast asks
                // the user to agree.
                if (protocolCheckBox.isChecked()) {
                    loginAccount = loginUserName.getText().toString();
                    loginPassword = loginPassWord.getText().toString();
                    String authCode = authCodeInput.getText().toString();

                    // Because of the short-circuiting &&, AccountUtils.isPasswordMinSix runs only
                    // after the phone check passes. doLogin is reached only when both return true.
                    if (AccountUtils.isValidPhone(loginAccount, this, true) &&
                            AccountUtils.isPasswordMinSix(this, loginPassword)) {
                        doLogin(loginAccount, loginPassword, authCode);
                    }
                } else {
                    MessageUtils.showToast("请同意软件使用协议", Toast.LENGTH_LONG);
                }
                break;

            case R.id.register:
                loginLayout.setVisibility(View.GONE);
                registerLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.forget_xml_to_resert:
                if (forgetMsgCode.getText().toString() != null) {

                    // Runs verifyPhoneAndSendCode with "forgetPassWord" and an empty mR. The reset
                    // is submitted only if the number is registered and the new password, code and
                    // phone fields are all filled in.
                    verifyPhoneAndSendCode("forgetPassWord", forgetPhone.getText().toString(), "");
                }

                break;

            case R.id.forget_get_msg_too:

                // Hides the code entry and brings the slider back at 0, so the user can slide
                // again to request a fresh code.
                forgetGetMsgLayout.setVisibility(View.GONE);

                forgetSeekLayout.setVisibility(View.VISIBLE);

                forgetSeekBar.setProgress(0);
                break;
            case R.id.forget_pass_word:
                loginLayout.setVisibility(View.GONE);
                forgetPasswordLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.register_get_msg_too:
                registerGetMsgLayout.setVisibility(View.GONE);
                registerSeekBarLayout.setVisibility(View.VISIBLE);
                registerSeekBar.setProgress(0);
                break;
            case R.id.auth_img:
                // Shows the loading dialog and reloads the auth image after 1000 ms.
                // loadAuthCodeImage dismisses the dialog when it runs.
                MessageUtils.showLoading(this, "加载中···");

                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        loadAuthCodeImage();
                    }
                }, 1000);
                break;
            case R.id.register_activity_go:


                // The phone must pass AccountUtils.isValidPhone. verifyPhoneAndSendCode then
                // requires the number to be free ("reg") before submitRegistration checks the
                // other fields.
                if (AccountUtils.isValidPhone(registerUserName.getText().toString(), this, true)) {
                    if (registerMsgCode.getText().toString() != null) {


                        verifyPhoneAndSendCode("register", registerUserName.getText().toString(), "reg");

                    }
                }

                break;
            case R.id.login_pass_delete:
                loginPassWord.setText("");
                break;

        }
    }

    /**
     * Hides the soft keyboard on every ACTION_DOWN anywhere in the window, before the touch
     * reaches its target view.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null) {
                if (this.getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The raw screen position of the last ACTION_DOWN seen by onTouchEvent, used to tell the
     * direction of a swipe.
     */
    int touchDownX, touchDownY;

    /**
     * Activity.onTouchEvent only receives touches that no view consumed, so the swipe works only
     * on areas not handled by child views.
     */
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: { //首次按下触屏，记录按下时的坐标，方便在滑动时，判断出当前滑动的方向
                touchDownX = (int) event.getRawX();
                touchDownY = (int) event.getRawY();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                //得到移动事件的新坐标
                int now_x = (int) event.getRawX();
                int now_y = (int) event.getRawY();

                int distX = now_x - touchDownX;
                int distY = now_y - touchDownY;

                // Only a mostly vertical, downward drag longer than ScreenUtils.dipToPx(20)
                // counts. If that returns 60, a drag from y=100 to y=200 with 10 px sideways gives
                // distY 100 > 60 and opens LoginActivity.
                if (Math.abs(distY) > Math.abs(distX)) {//上下滑动
                    if ((distY > ScreenUtils.dipToPx(20)) && distY > 0) {
                        Intent intent = new Intent(LoginSecondActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        LoginSecondActivity.this.overridePendingTransition(R.anim.back_enter, R.anim.back_exit);

                        // Returning true here consumes the move, so the superclass never sees it
                        // after navigation has started.
                        return true;
                    }
                }
                break;
            }

        }
        return super.onTouchEvent(event);
    }

    /**
     * Loads authImageUrl into authImage, with R.drawable.agin_get as the fallback image, and then
     * closes the loading dialog opened by the auth_img tap.
     */
    private void loadAuthCodeImage() {
        ImageUtils.loadCachedImage(authImage, authImageUrl, 0, 0, R.drawable.agin_get);
        MessageUtils.dismissLoading();
    }

    /**
     * Logs in with phone, password and the optional auth code, and sends the server response to
     * handleLoginSuccess or handleLoginError. Both handlers cast the response to ChatTokenResult,
     * so any other response type would throw ClassCastException.
     */
    private void doLogin(String userOwnId, String password, String authCode) {

        MessageUtils.showLoading(this, "登录中···");
        GameApi.login(userOwnId, password, authCode, null).execute(new ResponseCallback() {
            @Override
            public void onError(BaseResponse response) {
                ChatTokenResult dataResult = (ChatTokenResult) response;
                handleLoginError(dataResult);
            }


            @Override
            public void onSuccess(BaseResponse response) {
                ChatTokenResult dataResult = (ChatTokenResult) response;
                handleLoginSuccess(dataResult);
            }

            public void handleLoginSuccess(ChatTokenResult dataResult) {

                // The code is stored before it is checked, because saveCredentials reads it later
                // through onLoginSuccess.
                loginResultCode = dataResult.getCode();

                // Only code 0 goes on to store the tokens, log into chat and bind push.
                if (loginResultCode == 0) {
                    accessToken = dataResult.getData().getToken();
                    chatToken = dataResult.getData().getChatToken();
                    chatId = dataResult.getData().getChatId();
                    // Fetches the user profile with the new token while the rest of the login
                    // continues.
                    RequestUtils.fetchUserInfo(LoginSecondActivity.this, accessToken);

                    // Each commit writes synchronously. "access_token_key" is read back by
                    // onLoginSuccess when it binds push.
                    PrefsUtils.getPrefs().edit().putString("access_token_key", accessToken).commit();
                    PrefsUtils.getPrefs().edit().putString("chat_token", chatToken).commit();
                    PrefsUtils.getPrefs().edit().putString("chat_id", chatId).commit();

                    // Waits 2000 ms before logging into chat. onLoginSuccess is called right after
                    // EMClient.login is issued, not from its callbacks, so MainActivity opens
                    // whether or not the chat login succeeds.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            EMClient.getInstance().login(chatId, chatToken, new EMCallBack() {

                                @Override
                                public void onSuccess() {
                                    // After a successful chat login, loads groups and
                                    // conversations and syncs the user profile.
                                    EMClient.getInstance().groupManager().loadAllGroups();
                                    EMClient.getInstance().chatManager().loadAllConversations();
                                    ChatHelper.getInstance().getProfileManager().syncProfile();
                                }

                                @Override
                                public void onProgress(int progress, String status) {

                                }

                                @Override
                                public void onError(int code, final String message) {
                                    // Chat login errors are only logged. The move to MainActivity
                                    // has already been scheduled in the same Runnable.
                                    Log.e("LoginSecondActivity", "Chat login failed: " + code + " " + message);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                }
                            });

                            LoginSecondActivity.this.onLoginSuccess();


                        }
                    }, 2000);

                    // Binds the push client id to the new token at once. onLoginSuccess binds
                    // again two seconds later with the same token read back from preferences.
                    String clientId = PushManager.getInstance().getClientid(getApplicationContext());
                    PushBindApi.bindPush(clientId, accessToken, new UserInfoCallback() {
                        @Override
                        public void onSuccess(Object response) {

                        }

                        @Override
                        public void onError(int errorCode, Object reasonObj) {

                        }
                    });
                }
            }

            // Closes the loading dialog, then passes every error code to AppUtils.handleErrorCode
            // before the special cases below.
            public void handleLoginError(ChatTokenResult dataResult) {
                MessageUtils.dismissLoading();
                AppUtils.handleErrorCode(LoginSecondActivity.this, dataResult.getCode(), dataResult.getMessage());
                if (dataResult.getCode() == 10007) {
                    // For code 10007 it shows the auth_code row and loads the auth image from
                    // AppConfig.getApiUrl(), which also stores the address for later reloads. For
                    // code 10005 it adds an extra toast.
                    findViewById(R.id.auth_code).setVisibility(View.VISIBLE);
                    authImageUrl = AppConfig.getApiUrl() + "/api/authcode?authKey=YOUR_AUTH_KEY";
                    ImageUtils.loadCachedImage(authImage, authImageUrl, 0, 0, R.drawable.agin_get);
                } else if (dataResult.getCode() == 10005) {
                    MessageUtils.showToast("用户名或密码错误", Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Shared by the password login, which calls it after 2000 ms, and thirdPartyLogin, which calls
     * it after 1000 ms. It closes the loading dialog, saves the account name, binds push and opens
     * MainActivity.
     */
    private void onLoginSuccess() {

        MessageUtils.dismissLoading();
        // Type 1 saves the account from the login panel's username field.
        saveCredentials(1);
        String clientId = PushManager.getInstance().getClientid(getApplication());
        // Reads the token back from preferences with a null default, so it depends on the earlier
        // commit of "access_token_key".
        PushBindApi.bindPush(clientId, PrefsUtils.getPrefs().getString("access_token_key", null), new UserInfoCallback() {
            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onError(int errorCode, Object reasonObj) {

            }
        });
        startActivity(new Intent(this, MainActivity.class));
        // Finishing here keeps the Back button from returning to the login screen.
        finish();
    }

    /**
     * Does nothing unless loginResultCode is 0. In that case it drops the saved password and
     * stores the username: type 1 takes it from the login field, type 2 from the register field,
     * and any other type only removes the password.
     */
    private void saveCredentials(int type) {
        if (loginResultCode == 0) {
            PrefsUtils.getPrefs().edit().remove("login_pwd").commit();
            if (type == 1) {
                PrefsUtils.getPrefs().edit().putString("login_username", loginUserName.getText().toString()).commit();
            } else if (type == 2) {
                PrefsUtils.getPrefs().edit().putString("login_username", registerUserName.getText().toString()).commit();
            }
        }
    }

    private void onRegisterSuccess() {
        // Type 2 saves the phone number typed in the register panel as the future login name.
        saveCredentials(2);
        MessageUtils.dismissLoading();
        String clientId = PushManager.getInstance().getClientid(getApplication());
        PushBindApi.bindPush(clientId, PrefsUtils.getPrefs().getString("access_token_key", null), new UserInfoCallback() {
            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onError(int errorCode, Object reasonObj) {

            }
        });
        // A new registration goes to the guide pages instead of MainActivity, and this screen is
        // finished.
        startActivity(new Intent(this, RegisterGuidePageActivity.class));
        finish();
    }


    /**
     * Exchanges a third-party token and uid for an app token. authEnumValue is 2 from
     * qqLoginListener and 4 from WeiboLoginListener.
     */
    private void thirdPartyLogin(String access_token, String uid, int authEnumValue) {
        GameApi.thirdLogin(access_token, uid, authEnumValue).execute(new ResponseCallback() {
            @Override
            public void onError(BaseResponse response) {
                ChatTokenResult dataResult = (ChatTokenResult) response;
                handleThirdPartyError(dataResult);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                ChatTokenResult dataResult = (ChatTokenResult) response;
                handleThirdPartySuccess(dataResult);
            }

            public void handleThirdPartySuccess(ChatTokenResult dataResult) {
                // On code 0 it stores the token and fetches the profile, waits 1000 ms before
                // onLoginSuccess, and binds push right away.
                if(dataResult.getCode()==0){
                    String accessToken = dataResult.getData().getToken();
                    RequestUtils.fetchUserInfo(LoginSecondActivity.this, accessToken);
                    PrefsUtils.getPrefs().edit().putString("access_token_key", accessToken).commit();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            LoginSecondActivity.this.onLoginSuccess();
                        }
                    }, 1000);
                    String clientId = PushManager.getInstance().getClientid(getApplicationContext());
                    PushBindApi.bindPush(clientId, accessToken, new UserInfoCallback() {
                        @Override
                        public void onSuccess(Object response) {

                        }

                        @Override
                        public void onError(int errorCode, Object reasonObj) {

                        }
                    });
                }

            }

            public void handleThirdPartyError(ChatTokenResult dataResult) {

            }
        });
    }

    /**
     * Reads access_token, expires_in and openid from the JSONObject result and logs in with
     * account type 2.
     */
    IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // JSONObject.getString throws on a missing key. The catch below then returns without
            // logging in or showing anything.
            JSONObject jsonObject = (JSONObject) o;
            try {
                String token = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");
                String openId = jsonObject.getString("openid");
                int accountType = 2;
                thirdPartyLogin(token, openId, accountType);
            } catch (Exception e) {
                return;
            }
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    };


    /**
     * Finishes this screen when another part of the app posts LOGIN_OK through EventBus.
     */
    @Override
    public void onDataChanged(EventType event, Object data) {
        if (EventType.LOGIN_OK.equals(event)) {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {

        }
    }


    /**
     * Turns a Bundle returned by authorisation into an Oauth2AccessToken and logs in with account
     * type 4.
     */
    private class WeiboLoginListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a parsed, still-valid session is used. In any other case nothing happens.
            if (accessToken != null && accessToken.isSessionValid()) {
                String token = accessToken.getToken();
                // The token is saved under "weibo_token" before the app login starts, so it stays
                // stored even if that login fails.
                PrefsUtils.getPrefs().edit().putString("weibo_token", token).commit();
                String id = accessToken.getUid();
                thirdPartyLogin(token, id, 4);
            }
        }

        @Override
        public void onCancel() {
            MessageUtils.showToast("", Toast.LENGTH_LONG);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Shows the exception message from the authorisation error as a long toast.
            MessageUtils.showToast(e.getMessage(), Toast.LENGTH_LONG);
        }
    }


    @Subscribe
    public void helloEventBus(EventBusData data) {
        if (data.getCode() == 2) {
            userAlias = data.getData();
        }
    }

    /**
     * Implements every seek bar callback as a no-op, so a subclass such as forgetSeekListener
     * overrides only what it needs.
     */
    class SeekBarListenerBase implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Checks icpnumber with checkUsername, then acts on loginDay: "auth" requests an SMS code,
     * "register" submits registration, and "forgetPassWord" submits a reset. mR "reg" requires a
     * free number; any other mR requires a registered one.
     */
    final void verifyPhoneAndSendCode(final String loginDay, final String icpnumber, final String mR) {

        GameApi.checkUsername(icpnumber).execute(new ResponseCallback<BaseResponse>() {

            // Truth table: code 0 with mR "reg", or a nonzero code with any other mR, goes ahead.
            // Code 0 with mR "" shows the not-registered toast. A nonzero code with "reg" shows
            // the already-registered toast.
            @Override
            public void onSuccess(final BaseResponse dataResult) {

                // Code 0 means the number is free, which registering ("reg") needs; a password
                // reset needs it taken, that is registered.
                if ((dataResult.getCode() == 0) == (mR == "reg")) {
                    if (loginDay == "auth") {
                        // icpnumber must be all digits here, because Long.valueOf throws
                        // NumberFormatException otherwise.
                        long long_phone = Long.valueOf(icpnumber);
                        long createdAt = Long.valueOf(System.currentTimeMillis());
                        // The sign is the MD5 of the phone followed by the current milliseconds.
                        // For phone 12345678901 and createdAt 5000, the input is
                        // "123456789015000".
                        String sign = HashAlgorithm.MD5.hash(long_phone + "" + createdAt);

                        requestLoginChallenge(long_phone, sign, createdAt, mR);
                    }
                    // Starts a separate if, but loginDay holds only one of the compared values, so
                    // at most one branch runs per call.
                    if (loginDay == "register") {
                        // Registration is submitted only when password, SMS code and phone are all
                        // non-empty. Otherwise the first empty field, checked in that order,
                        // decides the toast.
                        if (registerPassWord.getText().toString().length() > 0 &&
                                registerMsgCode.getText().toString().length() > 0 &&
                                registerUserName.getText().toString().length() > 0) {

                            submitRegistration(icpnumber);
                        } else if (registerPassWord.getText().toString().length() == 0) {

                            MessageUtils.showToast("", Toast.LENGTH_LONG);

                        } else if (registerMsgCode.getText().toString().length() == 0) {

                            MessageUtils.showToast("", Toast.LENGTH_LONG);


                        } else if (registerUserName.getText().toString().length() == 0) {

                            MessageUtils.showToast("请输入手机号", Toast.LENGTH_LONG);

                        }
                    } else if (loginDay == "forgetPassWord") {
                        // The same rule for a reset, checked in the order new password, SMS code,
                        // phone.
                        if (forgetMsgCode.getText().toString().length() > 0 &&
                                forgetNewPassWord.getText().toString().length() > 0 &&
                                forgetPhone.getText().toString().length() > 0) {

                            submitNewPassword(icpnumber);
                        } else if (forgetNewPassWord.getText().toString().length() == 0) {

                            MessageUtils.showToast("", Toast.LENGTH_LONG);

                        } else if (forgetMsgCode.getText().toString().length() == 0) {

                            MessageUtils.showToast("", Toast.LENGTH_LONG);
                        } else if (forgetPhone.getText().toString().length() == 0) {

                            MessageUtils.showToast("请输入手机号", Toast.LENGTH_LONG);
                        }
                    }
                } else {
                    // The toast text depends on mR: the already-registered message for "reg", the
                    // not-registered message otherwise.
                    MessageUtils.showToast(mR == "reg" ? "该号码已被注册" : "该号码未注册", Toast.LENGTH_LONG);
                }
                Log.i("", loginDay + dataResult.toString());
            }

            @Override
            public void onError(BaseResponse dataResult) {
                // For registration, or when the code is -1, the server message is shown. Any other
                // error is passed back into onSuccess, where its nonzero code lets a password
                // reset go ahead.
                if (mR == "reg" || dataResult.getCode() == -1) {
                    MessageUtils.showToast(dataResult.getMessage(), Toast.LENGTH_LONG);
                } else {
                    onSuccess(dataResult);
                }
            }
        });
    }

    //忘记密码提交方法
    private void submitNewPassword(final String phoneNumber) {
        // Sends the phone number, the new password and the SMS code typed in the reset panel.
        GameApi.resetPasswordByPhone(phoneNumber, forgetNewPassWord.getText().toString(), forgetMsgCode.getText().toString()).execute(new ResponseCallback() {
            @Override
            public void onError(BaseResponse response) {
                ChatTokenResult dataResult = (ChatTokenResult) response;
                handleResetError(dataResult);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                ChatTokenResult dataResult = (ChatTokenResult) response;
                handleResetSuccess(dataResult);
            }

            public void handleResetSuccess(ChatTokenResult dataResult) {
                Log.e("dataResult === ", "" + dataResult.toString());
                Log.e("dataResult === ", "" + dataResult.getData());
                Log.e("dataResult === ", "" + dataResult.getMessage());

                // On code 0 it goes back to the login panel and resets the reset panel: slider
                // shown at 0, code row hidden, all three fields cleared.
                if (dataResult.getCode() == 0) {
                    MessageUtils.showToast("", Toast.LENGTH_LONG);
                    forgetPasswordLayout.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.VISIBLE);
                    forgetSeekLayout.setVisibility(View.VISIBLE);
                    forgetGetMsgLayout.setVisibility(View.GONE);
                    forgetSeekBar.setProgress(0);
                    forgetNewPassWord.setText("");
                    forgetMsgCode.setText("");
                    forgetPhone.setText("");
                } else {
                    MessageUtils.showToast("", Toast.LENGTH_LONG);
                }
            }

            public void handleResetError(ChatTokenResult dataResult) {
                // Shows the server message from the failed reset call as a long toast.
                MessageUtils.showToast(dataResult.getMessage(), Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Sends the phone, sign and createdAt to getDynamicKey. The decrypted reply supplies the code
     * hash and timestamp that onCodeSent needs.
     */
    private void requestLoginChallenge(final long long_phone, final String sign, final long createdAt, final String mR) {
        GameApi.getDynamicKey(long_phone, sign, createdAt).execute(new ResponseCallback() {
            @Override
            public void onError(BaseResponse response) {
                BlowResult dataResult = (BlowResult) response;
                handleChallengeError(dataResult);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                BlowResult dataResult = (BlowResult) response;
                handleChallenge(dataResult);
            }

            public void handleChallenge(BlowResult dataResult) {
                try {
                    // The decrypted text must be two comma-separated parts. For "abc,42",
                    // codeString is MD5("abc" + "42" + phone) and onCodeSent gets createdAt 42.
                    String dyPassStr = BlowfishCipher.decrypt("", dataResult.getData(), "");
                    String[] Str = dyPassStr.split(",");
                    String codeString = HashAlgorithm.MD5.hash(Str[0] + Str[1] + long_phone);
                    // A result without a comma makes Str[1] throw ArrayIndexOutOfBoundsException,
                    // and a non-numeric Str[1] makes Long.valueOf throw NumberFormatException.
                    // Neither exception is caught by the clauses below.
                    onCodeSent(long_phone, codeString, Long.valueOf(Str[1]), mR);
                } catch (NoSuchAlgorithmException e) {
                    // The listed crypto and decoding failures are only printed. No code is sent,
                    // and the slider keeps its position.
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (DecoderException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                }
            }

            public void handleChallengeError(BlowResult dataResult) {

            }
        });
    }

    //获取短信验证码
    private void onCodeSent(final long long_phone, final String codeString, final long createdAt, final String type) {
        // Asks the server to send the SMS and, on success, opens the code entry for the flow named
        // by type.
        GameApi.sendSmsV(long_phone, codeString, createdAt).execute(new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse dataResult) {
                MessageUtils.showToast("", Toast.LENGTH_LONG);
                // "reg" opens the register code field and an empty type opens the reset code
                // field. Each starts a 60 000 ms countdown with 1000 ms ticks.
                if (type == "reg") {
                    registerSeekBarLayout.setVisibility(View.GONE);
                    registerGetMsgLayout.setVisibility(View.VISIBLE);
                    // A running countdown is cancelled before being replaced, so two timers never
                    // write the same hint.
                    if (registerTimer != null) {
                        registerTimer.cancel();
                        registerTimer = new RegisterCodeTimer(60 * 1000, 1000);
                        registerTimer.start();
                    } else {
                        registerTimer = new RegisterCodeTimer(60 * 1000, 1000);
                        registerTimer.start();
                    }
                } else if (type == "") {
                    forgetSeekLayout.setVisibility(View.GONE);
                    forgetGetMsgLayout.setVisibility(View.VISIBLE);
                    if (forgetTimer != null) {
                        forgetTimer.cancel();
                        forgetTimer = new ForgetCodeTimer(60 * 1000, 1000);
                        forgetTimer.start();
                    } else {
                        forgetTimer = new ForgetCodeTimer(60 * 1000, 1000);
                        forgetTimer.start();
                    }
                }

            }

            @Override
            public void onError(BaseResponse dataResult) {
                MessageUtils.showToast("", Toast.LENGTH_LONG);
                // On failure only the register slider is reset to 0, whichever flow made the
                // request.
                registerSeekBar.setProgress(0);
            }
        });
    }

    //注册提交方法
    private void submitRegistration(final String phoneNumber) {
        // Shows the loading dialog. handleRegisterError closes it on failure, and
        // onRegisterSuccess closes it after a code-0 success.
        MessageUtils.showLoading(LoginSecondActivity.this, "加载中···");
        GameApi.registerPhone(phoneNumber, registerPassWord.getText().toString(), registerMsgCode.getText().toString()).execute(new ResponseCallback() {
            @Override
            public void onError(BaseResponse response) {
                ChatTokenResult dataResult = (ChatTokenResult) response;
                handleRegisterError(dataResult);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                ChatTokenResult dataResult = (ChatTokenResult) response;
                handleRegisterSuccess(dataResult);
            }

            public void handleRegisterSuccess(ChatTokenResult dataResult) {
                // On code 0 it stores the token and fetches the profile, then waits 1000 ms before
                // onRegisterSuccess, which binds push and opens the guide.
                if (dataResult.getCode() == 0) {
                    String token = dataResult.getData().getToken();
                    RequestUtils.fetchUserInfo(LoginSecondActivity.this, token);
                    PrefsUtils.getPrefs().edit().putString("access_token_key", token).commit();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            LoginSecondActivity.this.onRegisterSuccess();
                        }
                    }, 1000);
                }
                Log.i("", dataResult.toString());
            }

            public void handleRegisterError(ChatTokenResult dataResult) {
                // Closes the loading dialog and shows the server message.
                MessageUtils.dismissLoading();
                MessageUtils.showToast(dataResult.getMessage(), Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the login fields from preferences on every resume. This also runs right after
        // onCreate and replaces anything typed before the screen was left.
        fillSavedCredentials();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no LOGIN_OK event reaches this activity after it
        // is gone.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
