/*
 * Sends a word contribution to the game server. onClick reads the stored access token and two
 * trimmed input fields chosen by the clicked button, builds the matching GameApi request and
 * enqueues it. A success shows a toast; a failure hands the response's code and message to
 * AppUtils.handleErrorCode.
 */
package com.caltarix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import android.widget.EditText;

import com.caltarix.R;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.sdk.request.ApiRequest;
import com.caltarix.ui.BaseActivity;

/**
 * Contribute words to the games: a word pair for Undercover (the civilians' word and the
 * undercover's word) or a word with its tip for Draw and Guess.
 */
public class GiveAnswerActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_answer);
        titleText.setText("贡献");
        findViewById(R.id.give_answer_undercover).setOnClickListener(this);
        findViewById(R.id.give_answer_draw).setOnClickListener(this);
    }

    /**
     * Trimmed text of the EditText with this id, so a field of only spaces gives an empty string;
     * the view must be an EditText or the cast throws.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        String token = PrefsUtils.getPrefs().getString("access_token_key", null);
        // Any id other than the undercover button builds the draw request, and only the two
        // buttons registered in onCreate reach here. Fields are not checked, so empty strings go
        // to the server as they are.
        ApiRequest<BaseResponse> request = v.getId() == R.id.give_answer_undercover
                ? GameApi.addUndercoverWord(token, text(R.id.give_answer_word1), text(R.id.give_answer_word2))
                : GameApi.addDrawWord(token, text(R.id.give_answer_word), text(R.id.give_answer_tip));
        request.enqueue(new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                MessageUtils.showToast("提交成功", Toast.LENGTH_LONG);
            }

            @Override
            public void onFailure(BaseResponse response) {
                // GiveAnswerActivity.this is needed because inside the callback this is the
                // callback object.
                AppUtils.handleErrorCode(GiveAnswerActivity.this, response.getCode(), response.getMessage());
            }
        });
    }
}
