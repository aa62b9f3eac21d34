/*
 * Lets a user whose phone number arrives in the "phone" extra reset their password in two stages.
 * First, sliding the seek bar runs a chain of network calls: checkUsername, then getDynamicKey,
 * then sendSmsV. Each call starts the next from its success callback, and the last one reveals the
 * SMS-code layout. Second, the user types the code and the new password twice, and resetPassword
 * sends phone, password and code to resetPhonePassword. The oldPasswordVisible and
 * newPasswordVisible flags hold the show/hide state of the two password fields between taps. The
 * progressHandler mirrors the slider position into progressText.
 */
package com.caltarix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.lib.AppActivityManager;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.BlowResult;
import com.caltarix.lib.utils.AccountUtils;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.widget.crypto.BlowfishCipher;
import com.caltarix.lib.widget.crypto.HashAlgorithm;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivityV2;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.DecoderException;

/**
 * Registers itself as the click listener for nextButton and okButton, while the two visibility
 * toggles and the seek bar get their own listeners.
 */
public class UserSafeReplacePasswordActivity extends BaseSlideClosableActivityV2 implements View.OnClickListener {
    private TextView nextButton;
    private EditText phoneInput;
    private Context context;
    private String phone;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private TextView okButton;
    private TextView phoneText;

    private RelativeLayout oldPasswordToggle;
    private RelativeLayout newPasswordToggle;

    /**
     * Both flags start false, matching hidden password fields, and each toggle listener flips its
     * flag after changing the input type.
     */
    private boolean oldPasswordVisible;
    private boolean newPasswordVisible;

    private SeekBar seekBar;
    private TextView progressText;

    private LinearLayout sendSmsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        titleText.setText("");
        setContentView(R.layout.activity_replace_password);

        // Without a phone extra the screen finishes at once, so every later method can rely on
        // phone being non-null.
        phone = getIntent().getStringExtra("phone");
        if (phone == null) {
            finish();
            return;
        }

        progressText = (TextView) findViewById(R.id.act_replace_psd_text_test);
        seekBar = (SeekBar) findViewById(R.id.act_replace_psd_seek_bar);
        seekBar.setThumbOffset(0);
        phoneInput = (EditText) findViewById(R.id.act_replace_psd_edit_phone);
        nextButton = (TextView) findViewById(R.id.act_replace_psd_next);
        phoneText = (TextView) findViewById(R.id.act_replace_psd_text_phone);
        // Masks the middle of the number, so "12345678901" shows as "123****8901"; phone must have
        // at least 11 characters or substring throws StringIndexOutOfBoundsException.
        phoneText.setText(phone.substring(0, 3) + "****" + phone.substring(7, 11));

        seekBar.setOnSeekBarChangeListener(seekBarListener);


        sendSmsLayout = (LinearLayout) findViewById(R.id.act_replace_psd_send_sms);
        oldPasswordInput = (EditText) findViewById(R.id.old_pass_word);
        newPasswordInput = (EditText) findViewById(R.id.new_pass_word);
        okButton = (TextView) findViewById(R.id.modification_ok);

        oldPasswordToggle = (RelativeLayout) findViewById(R.id.rl_newpwdtransformation);
        newPasswordToggle = (RelativeLayout) findViewById(R.id.rl_surenewpwdtransformation);
        oldPasswordToggle.setOnClickListener(new OldPasswordToggleListener());
        newPasswordToggle.setOnClickListener(new NewPasswordToggleListener());

        // Must run after both buttons are looked up, because it attaches this activity as their
        // click listener.
        updateSlidingHitRect();
    }

    /**
     * Only wires the next and OK buttons to onClick; nothing else is set up here.
     */
    private void updateSlidingHitRect() {
        nextButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The text in phoneInput is sent as the code argument, and the two password fields
            // must hold the same text, so the second field works as a confirmation of the first.
            case R.id.modification_ok:
                String access_token = PrefsUtils.getPrefs().getString("access_token_key", null);
                String password1 = oldPasswordInput.getText().toString();
                String password2 = newPasswordInput.getText().toString();

                if (phoneInput.getText().toString().equals("")) {
                    MessageUtils.showToast("", Toast.LENGTH_LONG);
                } else {

                    // Validation order is: code not empty, passwords equal, a stored access token
                    // present, then each password checked by isPasswordMinEight, and only then the
                    // network call.
                    if (!password1.equals(password2)) {
                        MessageUtils.showToast("两次输入的密码不一致", Toast.LENGTH_LONG);
                    } else {

                        if (access_token != null) {
                            if (!AccountUtils.isPasswordMinEight(this, password1)) {
                                MessageUtils.showToast("初次输入密码长度不足8位", Toast.LENGTH_LONG);
                            } else if (!AccountUtils.isPasswordMinEight(this, password2)) {
                                MessageUtils.showToast("再次输入密码长度不足8位", Toast.LENGTH_LONG);
                            } else {
                                if (password1.equals(password2)) {
                                    if (phone != null && phoneInput.getText().toString() != null) {
                                        resetPassword(phone, password2, phoneInput.getText().toString());
                                    }
                                }
                            }
                        } else {
                            MessageUtils.showToast("", Toast.LENGTH_LONG);
                            startActivity(new Intent(context, LoginActivity.class));
                        }
                    }

                }

                break;
            case R.id.act_replace_psd_next:

                Log.e("", phoneInput.getText() + "");

                if (phoneInput.getText().toString().equals("")) {
                    MessageUtils.showToast("", Toast.LENGTH_LONG);
                } else {
                    // Passes the phone and the entered text as the "code" extra to
                    // ModificationPasswordActivity; this screen stays on the back stack.
                    if (phone != null && !phoneInput.getText().toString().equals("")) {
                        Intent intent = new Intent(context, ModificationPasswordActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("code", phoneInput.getText().toString());
                        startActivity(intent);

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the SMS chain by asking the server whether the number exists; a response that should
     * lead on to the SMS code is handed to requestAuthToken.
     */
    private void requestSmsCode(final String type, final String phone) {
        GameApi.checkUsername(phone).execute(new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse responseData) {
                // A code other than 0 means the number is taken, that is registered, as a reset needs.
                if (responseData.getCode() != 0) {
                    if(type == "auth"){
                        // Long.valueOf throws NumberFormatException if phone has non-digit
                        // characters, and nothing here catches it.
                        long sid = Long.valueOf(phone);
                        long t = Long.valueOf(System.currentTimeMillis());
                        // The signature is the MD5 of sid and t joined as decimal strings, e.g.
                        // sid 12345678901 and t 1000 hash "123456789011000"; t travels with it so
                        // the server can rebuild the same string.
                        String token = HashAlgorithm.MD5.hash(sid+""+t) ;
                        requestAuthToken(Long.valueOf(phone),token,t);
                    }
                } else {
                    MessageUtils.showToast("该号码未注册", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(BaseResponse responseData) {
                // Only code -1 is shown as an error; any other failure code is passed to
                // onSuccess, where a non-zero code continues the chain just as a successful lookup
                // would.
                if (responseData.getCode() == -1) {
                    MessageUtils.showToast(responseData.getMessage(), Toast.LENGTH_LONG);
                } else {
                    onSuccess(responseData);
                }
            }
        });
    }

    // 解密动态密钥，签名后请求短信验证码
    private void requestAuthToken(final long sid, String sign, long t){
        GameApi.getDynamicKey(sid,sign,t).execute(new ResponseCallback<BlowResult>(){

            // A failed key request does nothing here, so the seek bar keeps its position and no
            // message appears.
            @Override
            public void onFailure(BlowResult result) {

            }

            @Override
            public void onSuccess(BlowResult result) {
                try {
                    String token = BlowfishCipher.decrypt("",result.getData(),"");
                    // Fewer than two parts after the split throws ArrayIndexOutOfBoundsException,
                    // and a non-numeric second part throws NumberFormatException; neither is among
                    // the exceptions caught below.
                    String[] tokens = token.split(",");
                    String stoken = HashAlgorithm.MD5.hash(tokens[0]+tokens[1]+sid) ;
                    verifyAuthCode(sid,stoken,Long.valueOf(tokens[1]));
                } catch (NoSuchAlgorithmException e) {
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
        });
    }

    /**
     * Last step of the slider chain; it asks the server to send the SMS code with the signed
     * timestamp from requestAuthToken.
     */
    private void verifyAuthCode(long sid, String stoken, long t){
        GameApi.sendSmsV(sid,stoken,t).execute(new ResponseCallback<BaseResponse>(){

            @Override
            public void onFailure(BaseResponse reponse) {
                MessageUtils.showToast("", Toast.LENGTH_LONG);
                // Returns the slider to zero so the user can slide again to retry.
                seekBar.setProgress(0);
            }

            @Override
            public void onSuccess(BaseResponse reponse) {
                MessageUtils.showToast("", Toast.LENGTH_LONG);
                // Reveals the layout where the user enters the received code before pressing OK.
                sendSmsLayout.setVisibility(View.VISIBLE);
            }
        });
    }




    private void resetPassword(final String phone, final String password, final String code) {
        GameApi.resetPhonePassword(phone, password, code).execute(new ResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(BaseResponse responseResult) {
                AppUtils.handleErrorCode(context, responseResult.getCode(), responseResult.getMessage());
            }

            @Override
            public void onSuccess(BaseResponse responseResult) {
                // Only code 0 counts as done: local user data is cleared, every activity tracked
                // by AppActivityManager is finished, and LoginActivity is opened so the user signs
                // in with the new password.
                if (responseResult.getCode() == 0) {
                    MessageUtils.showToast("", Toast.LENGTH_LONG);
                    AccountUtils.clearUserData();
                    AppActivityManager.getInstance().finishAll();
                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }



    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The SMS request fires only when progressText is empty and phoneText has text; in
            // every other case the slider springs back to zero.
            if (progressText.getText().toString().equals("")) {
                if (phoneText.getText().toString().length() == 0) {
                    MessageUtils.showToast("手机号不能为空", Toast.LENGTH_LONG);
                    UserSafeReplacePasswordActivity.this.seekBar.setProgress(0);
                } else {
                    requestSmsCode("auth", phone);
                }
            } else {
                UserSafeReplacePasswordActivity.this.seekBar.setProgress(0);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Converts the position to a percentage, e.g. progress 50 of max 200 gives 25.0, and
            // posts it as what 0 with key "key" for progressHandler to display.
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putFloat("key", ((float) seekBar.getProgress() / (float) seekBar.getMax()) * 100);
            message.setData(bundle);
            message.what = 0;
            progressHandler.sendMessage(message);
        }

    };

    /**
     * Both handled what values write the percentage as "25.0/100"; messages with any other value
     * are ignored.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                progressText.setText(msg.getData().getFloat("key") + "/100");
            } else if (msg.what == 100) {
                progressText.setText(msg.getData().getFloat("key") + "/100");
            }
        }
    };

    /**
     * Switches the first password field between plain and masked text on each tap.
     */
    class OldPasswordToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (!oldPasswordVisible) {
                oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                oldPasswordVisible = true;
            } else {
                oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                oldPasswordVisible = false;
            }
        }
    }

    /**
     * Same switch as the old-password toggle, applied to the second password field and its own
     * flag.
     */
    class NewPasswordToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (!newPasswordVisible) {
                newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                newPasswordVisible = true;
            } else {
                newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                newPasswordVisible = false;
            }
        }
    }
}
