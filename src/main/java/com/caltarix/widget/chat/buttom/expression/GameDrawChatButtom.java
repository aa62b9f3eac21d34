/*
 * Builds the text chat bar of the drawing-game room: an input field, a send button that shows only
 * while the text has non-blank characters, and an expression panel whose pager and tab group are
 * shown or hidden together. It must be inflated under a GameDrawStart, which receives each
 * outgoing message through sendChatMessage and is told which chat list to show when the world-chat
 * switch is tapped. The worldChat flag, changed only by that switch, decides whether sending is
 * limited to once per 20 seconds, with the timing mark held in ClickThrottle rather than in this
 * view.
 */
package com.caltarix.widget.chat.buttom.expression;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.activity.GameDrawStart;
import com.caltarix.adapter.EmojiPagerAdapter;
import com.caltarix.adapter.GameDrawPagerAdapter;
import com.caltarix.lib.model.ClickThrottle;
import com.caltarix.lib.utils.KeyboardUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>游戏画图房的</>
 * <p>文本聊天输入框</>
 */
public class GameDrawChatButtom extends LinearLayout implements ViewPager.OnPageChangeListener,
        TextWatcher, View.OnClickListener, View.OnTouchListener {

    protected EditText editText;
    private ImageView emojiOpen;
    private Button sendButton;

    private ViewPager viewPager;

    private RadioGroup expressionParent;
    private RadioButton emojiRadio;
    private RadioButton collectRadio;

    private Set<String> collectSet;

    private GameDrawPagerAdapter adapter;

    private String message;

    /**
     * Filled once in onFinishInflate from the saved favourites, in the set's iteration order;
     * getCollect hands out this same list, so a caller that changes it changes this view's list.
     */
    private List<String> collect = new ArrayList<>();

    /**
     * Each constructor casts the Context, so inflating this view under anything that is not a
     * GameDrawStart throws ClassCastException.
     */
    private GameDrawStart activity;

    /**
     * The two faces of the world-chat switch; tapping either one flips worldChat and swaps which
     * face is visible.
     */
    private LinearLayout checkNoLayout;
    private LinearLayout checkYesLayout;

    //true 是世界聊天
    boolean worldChat;

    public GameDrawChatButtom(Context context) {
        super(context);
        activity = (GameDrawStart)context;
    }

    public GameDrawChatButtom(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (GameDrawStart)context;
    }

    public GameDrawChatButtom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (GameDrawStart)context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Every id looked up here must exist in the inflated layout, because the listener wiring
        // below dereferences each result.
        editText = (EditText)findViewById(R.id.chat_edit);
        emojiOpen = (ImageView)findViewById(R.id.emoji_open);
        sendButton = (Button)findViewById(R.id.send_message);
        viewPager = (ViewPager)findViewById(R.id.view_pager);

        expressionParent = (RadioGroup)findViewById(R.id.expression_parent);
        emojiRadio = (RadioButton)findViewById(R.id.emoji);
        collectRadio = (RadioButton)findViewById(R.id.expression_collect);

        checkNoLayout = (LinearLayout)findViewById(R.id.game_world_chat_check_no);
        checkYesLayout = (LinearLayout)findViewById(R.id.game_world_chat_check_yes);

        checkNoLayout.setOnClickListener(this);
        checkYesLayout.setOnClickListener(this);

        editText.addTextChangedListener(this);
        editText.setOnTouchListener(this);
        viewPager.addOnPageChangeListener(this);
        emojiOpen.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        emojiRadio.setOnClickListener(this);
        collectRadio.setOnClickListener(this);

        // The key is checked with contains first, so the null default passed to getStringSet is
        // not what comes back.
        collectSet =  getCollectSet();

        for (String expr: collectSet) {
            collect.add(expr);
        }

        // The adapter needs the activity's support FragmentManager, which is one reason the
        // context must be a GameDrawStart.
        adapter = new GameDrawPagerAdapter(activity.getSupportFragmentManager());
        viewPager.setAdapter(adapter);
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
                // hideSoftInput runs only when getSoftInputVisible reports false; the panel then
                // toggles, so a second tap closes what the first opened.
                if (!KeyboardUtils.getSoftInputVisible()) {
                    KeyboardUtils.hideSoftInput(editText);
                }
                if (viewPager.getVisibility() == VISIBLE) {
                    isShowEmoji(GONE);
                } else {
                    isShowEmoji(VISIBLE);
                }
                break;
            case R.id.send_message:
                // Milliseconds since the mark stored in ClickThrottle; it is read in both modes
                // but only checked for world chat.
                long stemp = ClickThrottle.getElapsedSinceMark();
                if (worldChat) {
                    // 20秒
                    if (0 < stemp && stemp < 20 * 1000) {
                        // The wait uses integer division: with stemp 7500, 7500 / 1000 is 7 and
                        // the toast says 13s. A stemp of 0 or less, or 20000 or more, skips this
                        // and moves the mark to now.
                        MessageUtils.showToast("发言太频繁,请于" + (20 - stemp / 1000) + "s后发言",Toast.LENGTH_SHORT);
                        return;
                    } else {
                        ClickThrottle.setMarkTime(System.currentTimeMillis());
                    }

                    // The untrimmed text goes to the activity, then setText("") fires
                    // onTextChanged, which hides the send button until new text arrives.
                    sendButton.setClickable(false);
                    message = editText.getText().toString();

                    activity.sendChatMessage(message,worldChat);
                    editText.setText("");
                    //隐藏表情栏
                    isShowEmoji(GONE);
                    sendButton.setClickable(true);
                } else {
                    sendButton.setClickable(false);
                    message = editText.getText().toString();

                    activity.sendChatMessage(message,worldChat);
                    editText.setText("");
                    //隐藏表情栏
                    isShowEmoji(GONE);
                    sendButton.setClickable(true);
                }


                break;
            case R.id.emoji:
                viewPager.setCurrentItem(0);
                break;
            case R.id.expression_collect:
                viewPager.setCurrentItem(1);
                break;
            // Tapping the off face turns world chat on and tells the activity true; the next case
            // mirrors it with false, so flag, faces and activity change together.
            case R.id.game_world_chat_check_no:
                setBooleanWorldChat(true);
                setLayoutVisible(true);
                activity.setChatVisible(true);
                break;
            case R.id.game_world_chat_check_yes:
                setBooleanWorldChat(false);
                setLayoutVisible(false);
                activity.setChatVisible(false);
                break;
            default:
                break;
        }
    }

    /**
     * true leaves only the check_yes face visible, false only the check_no face.
     */
    private void setLayoutVisible(boolean visible) {
        if (visible) {
            checkNoLayout.setVisibility(GONE);
            checkYesLayout.setVisibility(VISIBLE);
        } else {
            checkNoLayout.setVisibility(VISIBLE);
            checkYesLayout.setVisibility(GONE);
        }
    }

    /**
     * 改世界聊天标志
     * @param b
     */
    private void setBooleanWorldChat(boolean b) {
        worldChat = b;
    }

    /**
     * Takes a View visibility constant and applies it to both the pager and the tab group.
     */
    public void isShowEmoji(int visible) {
        viewPager.setVisibility(visible);
        expressionParent.setVisibility(visible);
    }

    /**
     * Stores the result in collectSet as well as returning it; an absent key gives a new empty
     * HashSet.
     */
    private Set<String> getCollectSet() {
        // 提前检查收藏
        if (PrefsUtils.getPrefs().contains("expression_collect")) {
            collectSet = PrefsUtils.getPrefs()
                    .getStringSet("expression_collect", null);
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
        // Whitespace-only input counts as empty: "  " trims to length 0 and hides the send button,
        // while " a" shows it.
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
     * Replaces the adapter set in onFinishInflate; the tabs keep selecting pages 0 and 1 of
     * whichever adapter is current.
     */
    public void setAdapter(EmojiPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // 触碰输入框，隐藏表情栏
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            isShowEmoji(GONE);
        }
        // Returning false leaves the touch to the EditText itself, so focus, cursor and keyboard
        // still work; only ACTION_DOWN hides the panel, once per gesture.
        return false;
    }
}
