/*
 * Builds the chat input bar for the game-over screen, sending typed text to the GameOver activity
 * through sendTextMessage. Unlike a toggle, the emoji icon, the emoji tab and the quick-reply
 * button each only open the expression panel if it is GONE and then jump to a fixed page: 0 for
 * emoji, 2 for quick replies, with page 1 holding favourites. The panel closes on send or when the
 * input field is touched. The send button is shown only while the text has non-blank characters,
 * and saved favourites are read from preferences once in onFinishInflate.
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

import com.caltarix.R;
import com.caltarix.activity.GameOver;
import com.caltarix.adapter.EmojiPagerAdapter;
import com.caltarix.adapter.GameOverPagerAdapter;
import com.caltarix.lib.utils.KeyboardUtils;
import com.caltarix.lib.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameOverChatButtom extends LinearLayout implements ViewPager.OnPageChangeListener, TextWatcher, View.OnClickListener, View.OnTouchListener {

    protected EditText editText;
    private ImageView emojiOpen;
    private Button sendButton;

    private ViewPager viewPager;

    private RadioGroup expressionParent;
    private RadioButton emojiRadio;
    private RadioButton collectRadio;
    //快捷回复
    private Button quickAddButton;

    /**
     * Holds the set read from preferences under expression_collect, or an empty HashSet.
     */
    private Set<String> collectSet;

    private GameOverPagerAdapter adapter;

    private String message;

    /**
     * Copied from collectSet in onFinishInflate; getCollect hands out this same list.
     */
    private List<String> collect = new ArrayList<>();


    /**
     * Cast from the Context in each constructor, so any context other than a GameOver throws
     * ClassCastException.
     */
    private GameOver activity;

    public GameOverChatButtom(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (GameOver)context;
    }

    public GameOverChatButtom(Context context) {
        super(context);
        activity = (GameOver)context;
    }

    public GameOverChatButtom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (GameOver)context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        editText = (EditText)findViewById(R.id.chat_edit);
        emojiOpen = (ImageView)findViewById(R.id.emoji_open);
        sendButton = (Button)findViewById(R.id.send_message);
        viewPager = (ViewPager)findViewById(R.id.view_pager);

        expressionParent = (RadioGroup)findViewById(R.id.expression_parent);
        emojiRadio = (RadioButton)findViewById(R.id.emoji);
        collectRadio = (RadioButton)findViewById(R.id.expression_collect);
        // The layout must also hold add_quikly, or the setOnClickListener call below throws
        // NullPointerException.
        quickAddButton = (Button)findViewById(R.id.add_quikly);
        editText.addTextChangedListener(this);
        editText.setOnTouchListener(this);
        viewPager.addOnPageChangeListener(this);
        quickAddButton.setOnClickListener(this);
        emojiOpen.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        emojiRadio.setOnClickListener(this);
        collectRadio.setOnClickListener(this);
        collectSet =  getCollectSet();

        for (String expr: collectSet) {
            collect.add(expr);
        }

        // The adapter is built on the activity's support FragmentManager.
        adapter = new GameOverPagerAdapter(activity.getSupportFragmentManager());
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
                // hideSoftInput is called only when getSoftInputVisible reports false.
                if (!KeyboardUtils.getSoftInputVisible()) {
                    KeyboardUtils.hideSoftInput(editText);
                }

                // A second tap does not close the panel; it stays open and returns to page 0.
                if (viewPager.getVisibility() == GONE) {
                    isShowEmoji(VISIBLE);
                }
                viewPager.setCurrentItem(0);
                break;
            case R.id.send_message:
                sendButton.setClickable(false);
                message = editText.getText().toString();

                // The untrimmed text goes to the activity; clearing the field then fires
                // onTextChanged, which hides the send button.
                activity.sendTextMessage(message);
                editText.setText("");
                //隐藏表情栏
                isShowEmoji(GONE);
                sendButton.setClickable(true);
                break;
            case R.id.emoji:
                if (viewPager.getVisibility() == GONE) {
                    isShowEmoji(VISIBLE);
                }
                viewPager.setCurrentItem(0);
                break;
            case R.id.expression_collect:
                // Selects the favourites page without opening the panel when it is GONE.
                viewPager.setCurrentItem(1);
                break;
            case R.id.add_quikly:
                if (viewPager.getVisibility() == GONE) {
                    isShowEmoji(VISIBLE);
                }
                // Opens the panel if needed, then jumps to page index 2 of the current adapter.
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the same visibility on the pager and on the tab group.
     */
    public void isShowEmoji(int visible) {
        viewPager.setVisibility(visible);
        expressionParent.setVisibility(visible);
    }

    /**
     * The key is checked with contains first, so the null default passed to getStringSet is not
     * what comes back.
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
        // "  " trims to length 0, so whitespace-only input keeps the send button hidden.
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
     * Replaces the adapter set in onFinishInflate; the clicks above still select pages 0, 1 and 2
     * by index.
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
        // false leaves the touch to the EditText; ACTION_DOWN alone hides the panel.
        return false;
    }
}
