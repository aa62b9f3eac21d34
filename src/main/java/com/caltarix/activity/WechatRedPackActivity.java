/*
 * Collects a greeting for a red-packet message and hands it on through EventBus as a
 * WECHAT_REDPACK_MSG event, then closes itself. An empty input is replaced by a default greeting.
 */
package com.caltarix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.caltarix.R;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.ui.BaseSlideClosableActivityV2;

public class WechatRedPackActivity extends BaseSlideClosableActivityV2 implements View.OnClickListener {
    private EditText messageInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("");
        setContentView(R.layout.activity_wechat_redpack);
        messageInput = (EditText) findViewById(R.id.wechat_redpack_msg);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    /**
     * Only the confirm view is registered, so the id is not checked; any click dispatches the
     * message and finishes.
     */
    @Override
    public void onClick(View view) {
        String message = messageInput.getText().toString();
        if(message.equals("")){
            message = "恭喜发财 , 大吉大利 !";
        }
        EventBus.getInstance().dispatch(EventType.WECHAT_REDPACK_MSG, message);
        finish();
    }

}
