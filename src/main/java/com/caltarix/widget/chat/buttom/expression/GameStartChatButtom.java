/*
 * Chat input bar for the game start screen: a text field, a send button, and a pager of emoji and
 * collected expressions that can be shown or hidden. Each constructor casts its context to
 * GameStart, so only that activity can host the view. After inflation, onFinishInflate looks up
 * the children and makes this object their text, touch, page and click listener. It also copies
 * the saved collected expressions into a list and sets a GameStartPagerAdapter backed by the
 * activity's fragment manager. Messages go to activity.sendChatMessage with the worldChat flag,
 * and world-chat sends are spaced at least 20 seconds apart using ClickThrottle's mark.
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
import com.caltarix.activity.GameStart;
import com.caltarix.adapter.EmojiPagerAdapter;
import com.caltarix.adapter.GameStartPagerAdapter;
import com.caltarix.lib.model.ClickThrottle;
import com.caltarix.lib.utils.KeyboardUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameStartChatButtom extends LinearLayout implements ViewPager.OnPageChangeListener, TextWatcher, View.OnClickListener, View.OnTouchListener {

    protected EditText editText;
    private ImageView emojiOpen;
    private Button sendButton;
    private ViewPager viewPager;
    private RadioGroup expressionParent;
    private RadioButton emojiRadio;
    private RadioButton collectRadio;
    /**
     * Saved collected expressions from shared preferences key "expression_collect", or a new empty
     * set when nothing is stored.
     */
    private Set<String> collectSet;
    /**
     * Filled once from collectSet during onFinishInflate; getCollect returns this live list.
     */
    private List<String> collect = new ArrayList<>();
    private GameStartPagerAdapter pagerAdapter;
    private String message;
    private LinearLayout checkNo;
    private LinearLayout checkYes;
    /**
     * False by default; true after the "no" toggle is tapped, which turns on the 20-second limit
     * and is forwarded with each message.
     */
    boolean worldChat;
    /**
     * Receives chat sends and world-chat visibility changes; the constructor cast requires the
     * host to be GameStart.
     */
    private GameStart activity;

    public GameStartChatButtom(Context context) {
        super(context);
        this.activity = (GameStart) context;
    }

    public GameStartChatButtom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (GameStart) context;
    }

    public GameStartChatButtom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.activity = (GameStart) context;
    }

    @Override
    protected void onFinishInflate() {
        // Child views can only be found after inflation completes, which is why binding happens
        // here.
        super.onFinishInflate();
        editText = (EditText) findViewById(R.id.chat_edit);
        emojiOpen = (ImageView) findViewById(R.id.emoji_open);
        sendButton = (Button) findViewById(R.id.send_message);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        expressionParent = (RadioGroup) findViewById(R.id.expression_parent);
        emojiRadio = (RadioButton) findViewById(R.id.emoji);
        collectRadio = (RadioButton) findViewById(R.id.expression_collect);
        checkNo = (LinearLayout) findViewById(R.id.game_world_chat_check_no);
        checkYes = (LinearLayout) findViewById(R.id.game_world_chat_check_yes);
        // Both world-chat toggle layouts route their taps to onClick in this class.
        checkNo.setOnClickListener(this);
        checkYes.setOnClickListener(this);

        editText.addTextChangedListener(this);
        editText.setOnTouchListener(this);
        viewPager.addOnPageChangeListener(this);
        emojiOpen.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        emojiRadio.setOnClickListener(this);
        collectRadio.setOnClickListener(this);
        collectSet = getCollectSet();
        for (String element : collectSet) {
            collect.add(element);
        }

        // The pages are fragments, so the adapter is built on the host activity's fragment
        // manager.
        pagerAdapter = new GameStartPagerAdapter(activity.getSupportFragmentManager());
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
                // Each tap flips the panel: visible becomes gone and gone becomes visible, always
                // for the pager and tabs together.
                if (viewPager.getVisibility() == View.VISIBLE) {
                    isShowEmoji(GONE);
                } else {
                    isShowEmoji(VISIBLE);
                }
                break;
            case R.id.send_message:
                // Read for every send, but checked only while world chat is on.
                long elapsedSinceMark = ClickThrottle.getElapsedSinceMark();
                if (worldChat) {
                    // World chat messages may only be sent once every 20 seconds
                    if (0 < elapsedSinceMark && elapsedSinceMark < 20000L) {
                        // Remaining seconds use integer division: 12,400 ms elapsed gives 12, so
                        // the toast says 8; a non-positive elapsed value skips the toast and
                        // sends.
                        MessageUtils.showToast("发言太频繁,请于" + (20 - elapsedSinceMark / 1000) + "s后发言", Toast.LENGTH_SHORT);
                    } else {
                        // Only world-chat sends set the mark, so non-world messages neither wait
                        // nor restart the countdown.
                        ClickThrottle.setMarkTime(System.currentTimeMillis());
                        sendButton.setClickable(false);
                        message = editText.getText().toString();
                        activity.sendChatMessage(message, worldChat);
                        // Clearing the field after the text is captured also hides the send button
                        // through onTextChanged.
                        editText.setText("");
                        isShowEmoji(GONE);
                        sendButton.setClickable(true);
                    }
                } else {
                    sendButton.setClickable(false);
                    message = editText.getText().toString();
                    activity.sendChatMessage(message, worldChat);
                    editText.setText("");
                    isShowEmoji(GONE);
                    sendButton.setClickable(true);
                }
                break;
            case R.id.emoji:
                // Index 0 is the emoji page and index 1 the collected page of the current pager
                // adapter.
                viewPager.setCurrentItem(0);
                break;
            case R.id.expression_collect:
                viewPager.setCurrentItem(1);
                break;
            case R.id.game_world_chat_check_no:
                // World chat turns on from the "no" toggle; the layouts swap and the activity is
                // told, and the "yes" toggle reverses the same three steps.
                setBooleanWorldChat(true);
                setLayoutVisible(true);
                activity.setWorldChatVisible(true);
                break;
            case R.id.game_world_chat_check_yes:
                setBooleanWorldChat(false);
                setLayoutVisible(false);
                activity.setWorldChatVisible(false);
                break;
        }
    }

    /**
     * Keeps exactly one toggle visible: checkYes while true, checkNo while false.
     */
    private void setLayoutVisible(boolean b) {
        if (b) {
            checkNo.setVisibility(GONE);
            checkYes.setVisibility(VISIBLE);
        } else {
            checkNo.setVisibility(VISIBLE);
            checkYes.setVisibility(GONE);
        }
    }

    private void setBooleanWorldChat(boolean b) {
        worldChat = b;
    }

    /**
     * The pager and the expression tabs share one visibility value, so they appear and disappear
     * together.
     */
    public void isShowEmoji(int visibility) {
        viewPager.setVisibility(visibility);
        expressionParent.setVisibility(visibility);
    }

    /**
     * Testing for the key first means an absent entry yields an empty HashSet instead of the null
     * fallback.
     */
    private Set<String> getCollectSet() {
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
        // After trimming, blank input hides the send button and any visible character shows it.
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
     * Overrides the pager adapter set during inflation; tab clicks keep selecting indexes 0 and 1.
     */
    public void setAdapter(EmojiPagerAdapter ShowRoomPagerAdapter) {
        viewPager.setAdapter(ShowRoomPagerAdapter);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Pressing on the text field hides the expression panel before typing starts.
            isShowEmoji(GONE);
        }
        // False leaves the touch to the EditText for focus and cursor handling.
        return false;
    }
}
