/*
 * Password recovery screen that binds a phone field, a code field, a send-code view and a submit
 * view, and makes the activity the click listener for the last two. Those taps reach onClick,
 * whose switch on the view id has no cases.
 */
package com.caltarix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.ui.BaseSlideClosableActivityV2;

/**
 * 忘记密码
 */

public class ForgetActivity extends BaseSlideClosableActivityV2 implements View.OnClickListener {

    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeView;
    private TextView submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("找回密码");
        setContentView(R.layout.activity_forget_password);
        phoneInput = (EditText) findViewById(R.id.forget_phone);
        codeInput = (EditText) findViewById(R.id.forget_authcode_put);
        sendCodeView = (TextView) findViewById(R.id.forget_authcode);
        submitButton = (TextView) findViewById(R.id.forget_ok);
        // Both clickable views send their taps to this activity's onClick, which tells them apart
        // by view id.
        sendCodeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
