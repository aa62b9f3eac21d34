/*
 * Shows the about screen: it sets the title, inflates the layout, prints the installed app version
 * and opens the user agreement page in GameWebActivity when the agreement text is tapped.
 */
package com.caltarix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.ui.BaseSlideClosableActivityV2;

public class AboutActivity extends BaseSlideClosableActivityV2 {


    private TextView versionText;

    private TextView agreementText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("关于我们");
        setContentView(R.layout.activity_about);

        versionText = (TextView) findViewById(R.id.tv_about_version);
        agreementText = (TextView) findViewById(R.id.tv_tiaokuan);
        // The version name gets a "V " prefix, so a version name of 1.2.0 is shown as "V 1.2.0".
        versionText.setText("V "+AppUtils.getVersionName(getApplicationContext()));
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement page address and its title go to GameWebActivity as the class_url
                // and class_name extras.
                Intent intent = new Intent(AboutActivity.this, GameWebActivity.class);
                intent.putExtra("class_url", "http://m.app.example/docs/agreement.html");
                intent.putExtra("class_name", "用户协议");
                startActivity(intent);
            }
        });
    }


}
