/*
 * Shows the software usage agreement from the protocol.txt asset. The file is read into a buffer
 * sized by available(), decoded as UTF-8 and placed in the protocol TextView.
 */
package com.caltarix.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.ui.BaseSlideClosableActivityV2;

import java.io.IOException;
import java.io.InputStream;

public class ProtocolActivity extends BaseSlideClosableActivityV2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText.setText("软件使用协议");

        setContentView(R.layout.activity_protocol);

        try {
            InputStream inputStream = getAssets().open("protocol.txt");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String text = new String(buffer, "UTF-8");
            ((TextView)findViewById(R.id.protocol)).setText(text);
        } catch (IOException e) {
            // Any read error is rethrown unchecked, so onCreate fails instead of showing an empty
            // page.
            throw new RuntimeException(e);
        }
    }

}
