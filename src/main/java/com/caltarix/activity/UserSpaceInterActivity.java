/*
 * Lets the user pick up to ten interest tags from three server-supplied rows, then saves the
 * choice when the screen pauses. loadInterests fetches the groups, and each group's
 * comma-separated items become a row of tappable tag views. Once the third row exists,
 * applyInterests marks the tags passed in the "mInterests" extra. selectedMap, which maps a tag
 * name to its row number, is the one record of the selection. Every change mirrors a copy of the
 * tag into selectedFlow and the total into countText. onPause turns selectedMap into "name=row"
 * pairs, the same format applyInterests parses, and sends them through submitInterests.
 */
package com.caltarix.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.GroupListResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.widget.custmview.FlowLayoutView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserSpaceInterActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    // 第一行，滑动布局的控制
    private FlowLayoutView personalityFlow;
    // 第二行，滑动布局的控制
    private FlowLayoutView interestFlow;
    // 第三行，滑动布局的控制
    private FlowLayoutView sportFlow;
    // 选中的标签
    private FlowLayoutView selectedFlow;
    // 有多少选中
    private TextView countText;

    private String[] interests;
    private String accessToken;

    private List<GroupListResult.Group> interestList;
    private String selectedTags;

    // 将颜色设置给背景的变量
    int tagBgRes = 0;
    /**
     * Keys are tag texts, so two tags with the same text in different rows share one entry and one
     * selection.
     */
    HashMap<String, Integer> selectedMap = new HashMap<>();
    /**
     * Counts calls to addTagViews starting from 1, so the saved interests are applied during the
     * third call; with fewer than three groups they are never marked.
     */
    int flowCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_userzone_interest);
        getSupportActionBar().hide();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // 修改状态栏字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        interests = getIntent().getStringArrayExtra("mInterests");
        // Views are bound before loadInterests so the flow rows exist when the network callback
        // fills them.
        bindViews();
        loadInterests(accessToken);
    }

    /**
     * 标记已选的兴趣标签
     */
    private void applyInterests() {
        countText.setText(String.valueOf(interests.length));
        if(interests.length!=0){
            for (int i=0; i<interests.length; i++){
                String str[] =interests[i].split("=");
                int flowId=Integer.parseInt(str[1]);
                switch (flowId){
                    case 1:
                        markInterestTag(str[0],personalityFlow,flowId);
                        break;
                    case 2:
                        markInterestTag(str[0],interestFlow,flowId);
                        break;
                    case 3:
                        markInterestTag(str[0],sportFlow,flowId);
                        break;
                }
            }
        }
    }

    /**
     * Stops at the first tag whose text matches, so only one tag per row is marked.
     */
    private void markInterestTag(String interestName, FlowLayoutView interestFlow, int flowId) {
        int childCount = interestFlow.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout layout = (LinearLayout) interestFlow.getChildAt(i);
            TextView tagButton = (TextView) layout.getChildAt(0);
            if (tagButton.getText().equals(interestName)) {
                selectTag(tagButton,flowId,interestName);
                break;
            }
        }
    }

    /**
     * Group i fills row i + 1, so the first three groups fill the three rows and any further
     * groups are dropped by renderInterestRow.
     */
    private void loadInterests(String token) {
        GameApi.getUserInterests(token).execute(new ResponseCallback<GroupListResult>() {
            @Override
            public void onSuccess(GroupListResult data) {
                interestList = data.getGroups();
                if(interestList.size()!=0){
                   for (int i=0;i<interestList.size();i++){
                       String[] tags = interestList.get(i).getItems().split(",");
                       renderInterestRow(tags,i + 1);
                   }
                }
            }

            @Override
            public void onFailure(GroupListResult data) {
                AppUtils.handleErrorCode(UserSpaceInterActivity.this, data.getCode(), data.getMessage());
            }
        });
    }

    private void bindViews() {
        backLayout = (LinearLayout) findViewById(R.id.userzone_back);
        personalityFlow = (FlowLayoutView) findViewById(R.id.flowlayout_view_xingge);
        interestFlow = (FlowLayoutView) findViewById(R.id.flowlayout_view_interest);
        sportFlow = (FlowLayoutView) findViewById(R.id.flowlayout_view_sport);
        selectedFlow = (FlowLayoutView) findViewById(R.id.flowlayout_view_my);
        countText = (TextView) findViewById(R.id.my_biaoqian_number);
        backLayout.setOnClickListener(this);
    }


    private void renderInterestRow(String[] tags,int flowId) {
        switch (flowId){
            case 1:
                addTagViews(tags, personalityFlow,flowId);
                break;
            case 2:
                addTagViews(tags, interestFlow,flowId);
                break;
            case 3:
                addTagViews(tags, sportFlow,flowId);
                break;
        }
    }

    /**
     * Each tag's TextView sits inside its own LinearLayout, so the lookups elsewhere read child 0
     * of each row entry.
     */
    public void addTagViews(String[] tags, final FlowLayoutView outView,final int flowId) {
        for (int i = 0; i < tags.length; i++) {
            TextView txtView = new TextView(this);
            txtView.setText(tags[i]);
            txtView.setTextColor(getResources().getColor(R.color.bb_gray));
            txtView.setGravity(Gravity.CENTER);
            txtView.setPadding(10, 10, 8, 8);
            txtView.setTextSize(14);


            LinearLayout innerLayout = new LinearLayout(this);
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            innerLayout.setPadding(5, 5, 5, 5);
            innerLayout.setGravity(Gravity.CENTER);
            innerLayout.addView(txtView);
            innerLayout.setFocusable(true);
            innerLayout.setFocusableInTouchMode(false);

            switch (flowId) {
                case 1:
                    tagBgRes = R.drawable.flowlayout_text_bg_one;
                    txtView.setBackgroundResource(tagBgRes);
                    break;
                case 2:
                    tagBgRes = R.drawable.flowlayout_text_bg_two;
                    txtView.setBackgroundResource(tagBgRes);
                    break;
                case 3:
                    tagBgRes = R.drawable.flowlayout_text_bg_three;
                    txtView.setBackgroundResource(tagBgRes);
                    break;
            }

            outView.addView(innerLayout);
            // Returns true to consume every touch event, and toggles only on ACTION_UP, so a press
            // counts once on release.
            innerLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    LinearLayout layout = (LinearLayout) view;
                    TextView textView = (TextView) layout.getChildAt(0);
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_UP:
                            toggleTag(textView, flowId);
                            break;
                    }
                    return true;
                }
            });
        }
        if(flowCount==3){
            applyInterests();
        }
        flowCount++;
    }

    /**
     * Deselection matches the tag in selectedFlow by text, so it relies on selectTag having added
     * exactly one copy per name.
     */
    public void toggleTag(TextView tagButton, final int flowId) {
        String key = (String) tagButton.getText();
        if (selectedMap.containsKey(key)) {
            selectedMap.remove(key);
            int count = selectedFlow.getChildCount();
            for (int j = 0; j < count; j++) {
                TextView txtView = (TextView) selectedFlow.getChildAt(j);
                if (txtView.getText().equals(key)) {
                    selectedFlow.removeView(txtView);
                    break;
                }
            }
            tagButton.setSelected(false);
            tagButton.setTextColor(getResources().getColor(R.color.bb_gray));
        } else {
            selectTag(tagButton,flowId, key);
        }
        // Recounting from selectedMap means the label also covers tags that were applied from the
        // intent.
        countText.setText(String.valueOf(selectedMap.size()));
    }

    public void selectTag(final TextView tagButton, final int flowId, final String tagName) {
        // With ten tags already chosen, 10 + 1 > 10 blocks the eleventh and leaves its tag
        // unchanged.
        if(selectedMap.entrySet().size() + 1 > 10){
            MessageUtils.showToast("只能选择十个标签", Toast.LENGTH_SHORT);
        }else {
            selectedMap.put(tagName, flowId);
            tagButton.setSelected(true);
            tagButton.setTextColor(Color.WHITE);
            final TextView textView = new TextView(this);
            textView.setText(tagButton.getText());
            // The text colours are copied after the source turns white, so the copy in
            // selectedFlow also shows white text.
            textView.setTextColor(tagButton.getTextColors());
            textView.setTextSize(14);
            textView.setBackgroundResource(tagBgRes);
            textView.setSelected(true);
            switch (flowId) {
                case 1:
                    textView.setBackgroundResource(R.drawable.flowlayout_selected_shape);
                    break;
                case 2:
                    textView.setBackgroundResource(R.drawable.flowlayout_selected_two_shape);
                    break;
                case 3:
                    textView.setBackgroundResource(R.drawable.flowlayout_selected_three_shape);
                    break;
            }
            selectedFlow.addView(textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // toggleTag must run first: it removes the map entry and this copy from
                    // selectedFlow. deselectTag then finds the original tag in its row by text and
                    // restores its grey, unselected look.
                    TextView s = (TextView) view;
                    toggleTag(s,flowId);
                    deselectTag(s,flowId);
                }
            });

        }
    }

    private void deselectTag(TextView target,int flowId){
        switch(flowId){
            case 1:
                clearFlowSelection(personalityFlow, target);
                break;
            case 2:
                clearFlowSelection(interestFlow, target);
                break;
            case 3:
                clearFlowSelection(sportFlow,target);
                break;
        }
    }

    /**
     * Only resets how the row tag looks; selectedMap has already been updated by the caller.
     */
    private void clearFlowSelection(FlowLayoutView flowLayout, TextView target) {
        int count = flowLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            LinearLayout layout = (LinearLayout) flowLayout.getChildAt(i);
            TextView tagButton = (TextView) layout.getChildAt(0);
            if (tagButton.getText().equals(target.getText())) {
                tagButton.setSelected(false);
                tagButton.setTextColor(getResources().getColor(R.color.bb_gray));
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userzone_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (interestList == null) { // the tags have not loaded, so the user's interests were not shown
            return;
        }
        // A HashMap entry prints as "key=value", so two picks give e.g. "Reading=2,Music=1" once
        // the trailing comma is dropped; the order follows the HashMap, not the order of
        // selection.
        Set set = selectedMap.entrySet();
        Iterator i = set.iterator();
        StringBuilder sb = new StringBuilder();
        while (i.hasNext()) {
            Map.Entry<String, Integer> me = (Map.Entry) i.next();
            sb.append(me.toString() + ",");
            Log.i("",sb+"");
        }
        selectedTags = sb.toString();
        if (selectedTags.length() > 0) {
            selectedTags = selectedTags.substring(0, selectedTags.length() - 1);
        }else if(selectedTags.length()==0){
            selectedTags = "123456";
        }
        Log.i("substring", selectedTags + "");
        // This runs on every pause, so leaving or backgrounding the screen saves the current
        // selection; the name, age and profile fields are sent empty or null.
        submitInterests(this, accessToken, "", 0, selectedTags, null, null, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Static so it can be called without this activity; on success a non-zero code shows the
     * server message, and failures go to AppUtils.handleErrorCode.
     */
    public static void submitInterests(final Context context, String token, String name, int age, String data,
                                       String region, String gender, String avatar, String[] photos) {
        GameApi.updateUserWithPhotos(token, name, age, data, region, gender, avatar, photos).execute(new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse responseData) {
                if (responseData.getCode() != 0) {
                    MessageUtils.showToast(responseData.getMessage(), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(BaseResponse responseData) {
                AppUtils.handleErrorCode(context, responseData.getCode(), responseData.getMessage());
            }
        });
    }

}
