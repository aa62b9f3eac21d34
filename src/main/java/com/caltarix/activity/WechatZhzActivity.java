/*
 * Shows a contact name and avatar from the intent and, on confirm, checks the amount, picks a note
 * and publishes the amount with the note as WECHAT_ZHUAN_ZHANG_INFO before closing. The
 * "is_me_send_zhz" flag chooses between the two default notes used when the note field is empty.
 */
package com.caltarix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.ImageUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.ui.BaseSlideClosableActivityV2;

import java.util.ArrayList;
import java.util.List;

public class WechatZhzActivity extends BaseSlideClosableActivityV2 implements View.OnClickListener {
    private TextView nickName;
    private EditText moneyInput;
    private EditText noteInput;
    private ImageView headImage;
    private TextView confirmButton;

    /**
     * Written only in onClick, just before dispatch.
     */
    private String moneyText;
    private String noteText;

    private String className;
    /**
     * Defaults to true when the extra is missing.
     */
    private boolean isSelfSend;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText.setText("微信转账");

        setContentView(R.layout.activity_wechat_zhz);

        className = getIntent().getStringExtra("class_name");
        String imageUrl = getIntent().getStringExtra("pic_url");
        isSelfSend = getIntent().getBooleanExtra("is_me_send_zhz",true);

        headImage = (ImageView)findViewById(R.id.user_head);
        nickName = (TextView)findViewById(R.id.nick_name);
        confirmButton = (TextView)findViewById(R.id.confirm);
        moneyInput = (EditText)findViewById(R.id.wechat_zhz_money);
        noteInput = (EditText)findViewById(R.id.wechat_zhz_shm);

        confirmButton.setOnClickListener(this);

        ImageUtils.loadCachedImage(headImage,imageUrl,0,0,R.mipmap.default_11);

        nickName.setText(className);
    }

    @Override
    public void onClick(View v) {
        String mone = moneyInput.getText().toString();
        if (mone.equals("")){
            MessageUtils.showToast("请输入转账金额",Toast.LENGTH_LONG);
        }else {
            // The amount must parse as a double. Text like "." or "-" does not, and is asked for again.
            try {
                // Double.valueOf also accepts forms such as "1e3" or "NaN", which pass this check;
                // the parsed value is formatted by AppUtils.formatDecimal before sending.
                moneyText = AppUtils.formatDecimal(Double.valueOf(Double.valueOf(mone)));
            } catch (NumberFormatException e) {
                MessageUtils.showToast("请输入转账金额",Toast.LENGTH_LONG);
                return;
            }
            String noytst = noteInput.getText().toString();
            // An empty note becomes "转帐给" plus the contact name when the user is the sender, or
            // "转账给你" otherwise.
            if (noytst.equals("")){
                if (isSelfSend){
                    noteText = "转帐给"+className;
                }else {
                    noteText = "转账给你";
                }
            }else {
                noteText = noytst;
            }
            // Receivers read index 0 as the formatted amount and index 1 as the note.
            List<String> zhzText = new ArrayList<>();
            zhzText.add(moneyText);
            zhzText.add(noteText);
            EventBus.getInstance().dispatch(EventType.WECHAT_ZHUAN_ZHANG_INFO,zhzText);
            finish();
        }
    }
}
