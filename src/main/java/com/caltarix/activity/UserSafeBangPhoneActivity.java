/*
 * Binds a phone number to the signed-in account in two steps. Step one checks that the typed
 * number is non-empty and long enough, then swaps to the second layout showing it masked. On the
 * second layout, releasing the seek bar with an empty progress label starts a request chain:
 * checkUsername, then getDynamicKey signed with MD5 of phone and timestamp, then decryption of the
 * returned data into values that sign sendSmsV. Once the SMS is sent the code area appears, and
 * its button calls bindPhone, closing the screen on code 0. Seek progress reaches a percentage
 * label through a Handler.
 */
package com.caltarix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.BlowResult;
import com.caltarix.lib.utils.AccountUtils;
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

public class UserSafeBangPhoneActivity extends BaseSlideClosableActivityV2
        implements View.OnClickListener{


    /**
     * Session token from prefs, sent with bindPhone; null when the pref is absent.
     */
    private String accessToken;
    //step 1
    private EditText phoneEdit;
    private TextView nextButton;
    /**
     * The first layout starts visible and the second hidden; onClick swaps them once the number
     * passes its checks.
     */
    private LinearLayout firstStepLayout,secondStepLayout;

    //step 2，滑动验证
    private SeekBar progressSeekBar;
    private TextView progressText;
    private LinearLayout sendSmsLayout;
    private TextView shownPhoneText;
    private EditText codeEdit;
    private TextView nextStepButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_bang_phone);
        titleText.setText("");

        phoneEdit = (EditText) findViewById(R.id.act_user_safe_icon_bang_phone_edit_text);
        nextButton = (TextView) findViewById(R.id.act_user_safe_bang_phone_next);

        firstStepLayout = (LinearLayout) findViewById(R.id.act_user_safe_bang_phone_first);
        secondStepLayout = (LinearLayout) findViewById(R.id.act_user_safe_bang_phone_second);
        firstStepLayout.setVisibility(View.VISIBLE);
        secondStepLayout.setVisibility(View.GONE);

        progressText = (TextView) findViewById(R.id.act_replace_psd_text_test);
        sendSmsLayout = (LinearLayout) findViewById(R.id.act_replace_psd_send_sms);
        shownPhoneText = (TextView) findViewById(R.id.act_bang_phone_text_phone);
        codeEdit = (EditText) findViewById(R.id.act_replace_psd_edit_phone);
        nextStepButton = (TextView) findViewById(R.id.act_replace_psd_next);

        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);

        progressSeekBar = (SeekBar) findViewById(R.id.act_replace_psd_seek_bar);

        progressSeekBar.setThumbOffset(0);

        progressSeekBar.setOnSeekBarChangeListener(seekBarListener);

        initListeners();

    }

    private void initListeners() {

        nextButton.setOnClickListener(this);

        nextStepButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_user_safe_bang_phone_next:
                // Checked in order, empty first, then minimum length; either failure toasts and
                // keeps the user on step one.
                if (phoneEdit.getText().toString().equals("")) {
                    MessageUtils.showToast("手机号不能为空", Toast.LENGTH_LONG);
                    return;
                }
                if (!AccountUtils.isMobileMinLength(this,phoneEdit.getText().toString())) {
                    MessageUtils.showToast("手机号长度不足11位", Toast.LENGTH_LONG);
                    return;
                }
                firstStepLayout.setVisibility(View.GONE);
                secondStepLayout.setVisibility(View.VISIBLE);
                titleText.setText("");
                String phone = phoneEdit.getText().toString();
                // Masks the middle digits, e.g. 13812345678 becomes 138****5678; needs at least 11
                // characters, or substring throws, so the length check above must guarantee that.
                shownPhoneText.setText(phone.substring(0,3) + "****" + phone.substring(7,11));
                break;
            case R.id.act_replace_psd_next:
                // An empty code stops here before any request is sent.
                if (codeEdit.getText().toString().equals("")) {
                    MessageUtils.showToast("", Toast.LENGTH_LONG);
                    return;
                }
                // Reuses the number still held in the step-one field.
                verifyBindCode(phoneEdit.getText().toString(),codeEdit.getText().toString());
                break;
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener =new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // An empty label starts the chain with type "auth"; otherwise the bar snaps back to 0.
            if (progressText.getText().toString().equals("")) {
                requestBindCheck("auth",phoneEdit.getText().toString());
            } else {
                progressSeekBar.setProgress(0);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            // Progress as a fraction of the maximum, e.g. 30 of 60 gives 0.5, stored as 50.0, so
            // the label reads "50.0/100".
            float key = (float) seekBar.getProgress()/ (float) seekBar.getMax();
            bundle.putFloat("key", key * 100);
            msg.setData(bundle);
            msg.what = 0;
            progressHandler.sendMessage(msg);

        }
    };

    /**
     * Created without a Looper, so it binds to the thread that builds the activity and label
     * updates run there. Codes 0 and 100 set the same text; only 0 is sent here.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                progressText.setText("" + msg.getData().getFloat("key") + "/100");
            } else if (msg.what == 100) {
                progressText.setText("" + msg.getData().getFloat("key") + "/100");
            }
        }
    };


    /**
     * On code 0 it toasts and finishes; a success reply with another code shows nothing and leaves
     * the screen open.
     */
    private void verifyBindCode(String phone, String code) {
        GameApi.bindPhone(accessToken, phone, code).enqueue(new ResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(BaseResponse ret) {
                MessageUtils.showToast(ret.getMessage(), Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(BaseResponse ret) {
                if (ret.getCode() == 0) {
                    if (ret.getMessage().equals("")) {
                        MessageUtils.showToast("", Toast.LENGTH_LONG);
                    }
                    MessageUtils.showToast("", Toast.LENGTH_LONG);
                    finish();
                }
            }
        });
    }


    /**
     * A reply code of 0 lets the chain continue; any other code toasts that the number is already
     * bound. Only type "auth" goes on to request the key.
     */
    private void requestBindCheck(final String type, final String phone) {
        GameApi.checkUsername(phone).enqueue(new ResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(BaseResponse ret) {
                MessageUtils.showToast(ret.getMessage(), Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(BaseResponse ret) {
                if (ret.getCode() == 0) {
                    if (type == "auth") {
                        // The phone must be all digits or this throws NumberFormatException.
                        // Example: id 13812345678 with ts 1000 signs MD5("138123456781000").
                        long id = Long.valueOf(phone);
                        long ts = Long.valueOf(System.currentTimeMillis());
                        String sign = HashAlgorithm.MD5.hash(id + "" + ts);
                        requestBindToken(Long.valueOf(phone), sign, ts);
                    }
                } else {
                    MessageUtils.showToast("该号码已被绑定", Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * A failure is ignored, so the bar stays where it was released. On success the decrypted text
     * must split on commas into at least two parts with a numeric second part: for "k,500" and id
     * 138, the sign is MD5("k500138") and ts is 500. Each listed exception is only printed, which
     * ends the chain.
     */
    private void requestBindToken(final long id, final String sign, long ts) {
        GameApi.getDynamicKey(id, sign, ts).enqueue(new ResponseCallback<BlowResult>() {
            @Override
            public void onFailure(BlowResult response) {
            }

            @Override
            public void onSuccess(BlowResult response) {
                try {
                    String str = BlowfishCipher.decrypt("", response.getData(),"");
                    String[]arr = str.split(",");
                    String sign = HashAlgorithm.MD5.hash(arr[0] + arr[1] + id);
                    sendBindSms(id,sign,Long.valueOf(arr[1]));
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
     * Failure resets the bar to 0 so the user can slide again; success reveals the SMS layout.
     */
    private void sendBindSms(long id, String sign, long ts) {
        GameApi.sendSmsV(id, sign, ts).enqueue(new ResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(BaseResponse ret) {
                MessageUtils.showToast("", Toast.LENGTH_LONG);
                progressSeekBar.setProgress(0);
            }

            @Override
            public void onSuccess(BaseResponse ret) {
                MessageUtils.showToast("", Toast.LENGTH_LONG);
                sendSmsLayout.setVisibility(View.VISIBLE);

            }
        });
    }

}
