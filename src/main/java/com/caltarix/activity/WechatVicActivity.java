/*
 * Takes a non-empty text and publishes it as WECHAT_VIC_MSG, then closes; empty input shows a
 * toast and keeps the screen open.
 */
package com.caltarix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.ui.BaseSlideClosableActivityV2;

public class WechatVicActivity extends BaseSlideClosableActivityV2 implements View.OnClickListener {
    private EditText messageInput;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText.setText("发送语音消息");
        setContentView(R.layout.activity_wechat_vic);
        messageInput = (EditText)findViewById(R.id.wechat_vic);
        findViewById(R.id.send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only a truly empty string is rejected; whitespace-only input is sent.
        if (messageInput.getText().toString().equals("")){
            MessageUtils.showToast("发送不能为空",Toast.LENGTH_LONG);
        }else {
            EventBus.getInstance().dispatch(EventType.WECHAT_VIC_MSG,messageInput.getText().toString());
            finish();
        }
    }
}
