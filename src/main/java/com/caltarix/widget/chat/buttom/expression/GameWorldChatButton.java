/*
 * Chat input bar for the game world screen, with a text field, a send button, a collapsible emoji
 * and collected-expression pager, and a two-state mode toggle. The constructors cast the context
 * to GameWorldActivity, so that activity must host the view. onFinishInflate binds the children,
 * registers this object for their events, copies saved collected expressions into a list and
 * installs an EmojiGameWorldPagerAdapter. Every send, in either mode, is limited to one per 20
 * seconds through ClickThrottle's mark. The text and the current chatMode then go to
 * activity.sendChatMessage.
 */
package com.caltarix.widget.chat.buttom.expression;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caltarix.R;
import com.caltarix.activity.GameWorldActivity;
import com.caltarix.adapter.EmojiGameWorldPagerAdapter;
import com.caltarix.adapter.EmojiPagerAdapter;
import com.caltarix.lib.model.ClickThrottle;
import com.caltarix.lib.utils.KeyboardUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameWorldChatButton extends LinearLayout implements ViewPager.OnPageChangeListener, TextWatcher, View.OnClickListener, View.OnTouchListener {

    protected EditText editText;
    private ImageView emojiOpen;
    private Button sendButton;
    private ViewPager viewPager;
    private RadioGroup expressionParent;
    private RadioButton emojiRadio;
    private RadioButton collectRadio;
    /**
     * Read from shared preferences key "expression_collect", or an empty set when the key is
     * absent.
     */
    private Set<String> collectSet;
    /**
     * Built once in onFinishInflate from collectSet; getCollect exposes this same list.
     */
    private List<String> collect = new ArrayList<>();
    private EmojiGameWorldPagerAdapter pagerAdapter;
    private String message;
    /**
     * The two toggle layouts are shown one at a time; which one is visible records the current
     * chatMode.
     */
    private LinearLayout checkUp;
    private LinearLayout checkNo;
    /**
     * Mode passed with each message: 0 at start and after a checkUp tap, 1 after a checkNo tap.
     */
    private int chatMode = 0;
    /**
     * Target of sendChatMessage calls, obtained by casting the constructor context.
     */
    private GameWorldActivity activity;

    public GameWorldChatButton(Context context) {
        super(context);
        this.activity = (GameWorldActivity) context;
    }

    public GameWorldChatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (GameWorldActivity) context;
    }

    public GameWorldChatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.activity = (GameWorldActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        // Lookups and listener registration need the inflated children, so they run here rather
        // than in a constructor.
        super.onFinishInflate();
        editText = (EditText) findViewById(R.id.chat_edit);
        emojiOpen = (ImageView) findViewById(R.id.emoji_open);
        sendButton = (Button) findViewById(R.id.send_message);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        expressionParent = (RadioGroup) findViewById(R.id.expression_parent);
        emojiRadio = (RadioButton) findViewById(R.id.emoji);
        collectRadio = (RadioButton) findViewById(R.id.expression_collect);
        checkUp = (LinearLayout) findViewById(R.id.game_world_chat_server_check_up);
        checkNo = (LinearLayout) findViewById(R.id.game_world_chat_server_check_no);
        editText.addTextChangedListener(this);
        editText.setOnTouchListener(this);
        viewPager.addOnPageChangeListener(this);
        emojiOpen.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        emojiRadio.setOnClickListener(this);
        collectRadio.setOnClickListener(this);
        checkUp.setOnClickListener(this);
        checkNo.setOnClickListener(this);
        // getCollectSet sets the field itself and returns it, so this assignment stores the same
        // set.
        collectSet = getCollectSet();
        for (String element : collectSet) {
            collect.add(element);
        }

        pagerAdapter = new EmojiGameWorldPagerAdapter(activity.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getEmojiOpen() {
        return emojiOpen;
    }

    public ViewPager getViewPage() {
        return viewPager;
    }

    public List<String> getCollect() {
        return collect;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emoji_open:
                if (!KeyboardUtils.getSoftInputVisible()) {
                    KeyboardUtils.hideSoftInput(editText);
                }
                // Toggles the pager and its tabs together between visible and gone.
                if (viewPager.getVisibility() == View.VISIBLE) {
                    isShowEmoji(GONE);
                } else {
                    isShowEmoji(VISIBLE);
                }
                break;
            case R.id.send_message:
                // Unlike the other chat bars, this check applies to every send regardless of
                // chatMode.
                long elapsedSinceMark = ClickThrottle.getElapsedSinceMark();
                // Messages may only be sent once every 20 seconds
                if (0 < elapsedSinceMark && elapsedSinceMark < 20000L) {
                    // For example, 3,200 ms elapsed gives 3200 / 1000 = 3, so the toast shows 17
                    // seconds; a non-positive value skips the toast and sends.
                    MessageUtils.showToast("发言太频繁,请于" + (20 - elapsedSinceMark / 1000) + "s后发言", Toast.LENGTH_SHORT);
                } else {
                    // The mark is reset just before sending, so the next send is refused until 20
                    // seconds have passed.
                    ClickThrottle.setMarkTime(System.currentTimeMillis());
                    sendButton.setClickable(false);
                    message = editText.getText().toString();
                    activity.sendChatMessage(message, chatMode);
                    // Clearing after capture also hides the send button via onTextChanged.
                    editText.setText("");
                    isShowEmoji(GONE);
                    sendButton.setClickable(true);
                }
                break;
            case R.id.emoji:
                // Index 0 selects the emoji page and index 1 the collected page.
                viewPager.setCurrentItem(0);
                break;
            case R.id.expression_collect:
                viewPager.setCurrentItem(1);
                break;
            case R.id.game_world_chat_server_check_up:
                // Tapping one toggle hides it and shows the other, so the visible layout is always
                // the one that switches to the other mode.
                checkUp.setVisibility(GONE);
                checkNo.setVisibility(VISIBLE);
                chatMode = 0;
                break;
            case R.id.game_world_chat_server_check_no:
                checkNo.setVisibility(GONE);
                checkUp.setVisibility(VISIBLE);
                chatMode = 1;
                break;
        }
    }

    /**
     * Pager and radio tabs always share one visibility value.
     */
    public void isShowEmoji(int visibility) {
        viewPager.setVisibility(visibility);
        expressionParent.setVisibility(visibility);
    }

    private Set<String> getCollectSet() {
        // A missing key gives a new empty HashSet, so the null default given to getStringSet is
        // never the result on that path.
        if (PrefsUtils.getPrefs().contains("expression_collect")) {
            collectSet = PrefsUtils.getPrefs().getStringSet("expression_collect", null);
        } else {
            collectSet = new HashSet<>();
        }
        return collectSet;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Input that is blank after trimming hides the send button, and any other text shows it.
        if (s.toString().trim().length() > 0) {
            sendButton.setVisibility(VISIBLE);
        } else {
            sendButton.setVisibility(GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Replaces the adapter installed at inflation; the tabs still jump to indexes 0 and 1.
     */
    public void setAdapter(EmojiPagerAdapter ShowRoomPagerAdapter) {
        viewPager.setAdapter(ShowRoomPagerAdapter);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the text field closes the expression panel on finger down, and returning false
        // lets the EditText still take focus and place the cursor.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isShowEmoji(GONE);
        }
        return false;
    }
}
