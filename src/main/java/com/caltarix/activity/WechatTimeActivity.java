/*
 * Reads a message position from the intent, prefills an input with the current time, and on
 * confirm publishes the position with the entered text, or shows a toast when the input is empty.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen for editing one message's time. The result goes back over EventBus, not as an activity
 * result.
 */
public class WechatTimeActivity extends BaseSlideClosableActivityV2 implements View.OnClickListener {
    private int classPosition;
    private EditText timeInput;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText.setText("设置消息时间");
        setContentView(R.layout.activity_wechat_time);


        // The position comes from the "class_posion" extra and defaults to 0 when absent.
        classPosition = getIntent().getIntExtra("class_posion",0);

        timeInput = (EditText)findViewById(R.id.wechat_time);
        findViewById(R.id.confirm).setOnClickListener(this);

        timeInput.setText(getCurrentTime());
    }

    @Override
    public void onClick(View v) {
        if (timeInput.getText().toString().equals("")){
            MessageUtils.showToast("请输入时间",Toast.LENGTH_LONG);
        }else {
            // Receivers read index 0 as the position, as a decimal string, and index 1 as the raw
            // text; the text is not checked to be a time, so any non-empty input is sent.
            List<String> timeAndPosition = new ArrayList<>();
            timeAndPosition.add(String.valueOf(classPosition));
            timeAndPosition.add(timeInput.getText().toString());
            EventBus.getInstance().dispatch(EventType.WECHAT_MSG_TIME,timeAndPosition);
            finish();
        }
    }

    private String getCurrentTime(){
        Date date = new Date(System.currentTimeMillis());
        // The pattern gives a 24-hour time such as 14:05, using the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(date);
    }
}
