/*
 * Builds the text and expression input bar of the hero-fight room: typing shows a send button, and
 * sending hands the text to the GameHeroFightStart activity through sendTextMessage. Sending has
 * no rate limit and no chat-channel switch here. The expression panel's pager and tab group are
 * shown and hidden together, either by the emoji icon or by touching the input field. Saved
 * favourite expressions are loaded from preferences once during onFinishInflate and exposed
 * through getCollect.
 */
package com.caltarix.widget.chat.buttom.expression;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caltarix.R;
import com.caltarix.activity.GameHeroFightStart;
import com.caltarix.adapter.EmojiPagerAdapter;
import com.caltarix.adapter.HeroFightExpressionAdapter;
import com.caltarix.lib.utils.KeyboardUtils;
import com.caltarix.lib.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>游戏，王者大乱斗房的，表情输入框的buttom</>
 */
public class GameHeroFightChatButtom extends LinearLayout implements ViewPager.OnPageChangeListener, TextWatcher, View.OnClickListener, View.OnTouchListener {

    protected EditText editText;
    private ImageView emojiOpen;
    private Button sendButton;

    private ViewPager viewPager;

    private RadioGroup expressionParent;
    private RadioButton emojiRadio;
    private RadioButton collectRadio;

    private Set<String> collectSet;

    private HeroFightExpressionAdapter adapter;

    private String message;

    /**
     * Copied from the saved set in onFinishInflate; getCollect returns this same list, not a copy.
     */
    private List<String> collect = new ArrayList<>();


    /**
     * Set by a cast in each constructor, so any context other than a GameHeroFightStart throws
     * ClassCastException.
     */
    private GameHeroFightStart activity;

    public GameHeroFightChatButtom(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (GameHeroFightStart)context;
    }

    public GameHeroFightChatButtom(Context context) {
        super(context);
        activity = (GameHeroFightStart)context;
    }

    public GameHeroFightChatButtom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (GameHeroFightStart)context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each id must exist in the inflated layout, since the listener calls below dereference
        // every lookup.
        editText = (EditText)findViewById(R.id.chat_edit);
        emojiOpen = (ImageView)findViewById(R.id.emoji_open);
        sendButton = (Button)findViewById(R.id.send_message);
        viewPager = (ViewPager)findViewById(R.id.view_pager);

        expressionParent = (RadioGroup)findViewById(R.id.expression_parent);
        emojiRadio = (RadioButton)findViewById(R.id.emoji);
        collectRadio = (RadioButton)findViewById(R.id.expression_collect);

        editText.addTextChangedListener(this);
        editText.setOnTouchListener(this);
        viewPager.addOnPageChangeListener(this);
        emojiOpen.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        emojiRadio.setOnClickListener(this);
        collectRadio.setOnClickListener(this);
        // getCollectSet checks the key with contains first, so a stored set is used as is and a
        // missing key yields an empty HashSet.
        collectSet =  getCollectSet();

        for (String expr: collectSet) {
            collect.add(expr);
        }

        // Built on the activity's support FragmentManager; setAdapter can later swap in another
        // adapter.
        adapter = new HeroFightExpressionAdapter(activity.getSupportFragmentManager());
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
                //点击表情，此时若软键盘没有唤醒，则隐藏软键盘
                if (!KeyboardUtils.getSoftInputVisible()) {
                    KeyboardUtils.hideSoftInput(editText);
                }

                // The panel toggles on each tap: visible becomes GONE, and GONE or INVISIBLE
                // becomes visible.
                if (viewPager.getVisibility() == VISIBLE) {
                    isShowEmoji(GONE);
                } else {
                    isShowEmoji(VISIBLE);
                }
                Log.i("王者大乱斗表情=======", "点击了");
                break;
            case R.id.send_message:
                sendButton.setClickable(false);
                // The raw text, spaces included, is sent; the button is unclickable until the
                // field is cleared and the panel hidden.
                message = editText.getText().toString();
                Log.e("ssss", message);
                activity.sendTextMessage(message);
                // Clearing the field fires onTextChanged with empty text, which hides the send
                // button again.
                editText.setText("");
                //隐藏表情栏
                isShowEmoji(GONE);
                sendButton.setClickable(true);
                break;
            case R.id.emoji:
                // The tabs pick pages by fixed index, 0 for emoji and 1 for favourites, in
                // whatever adapter the pager holds.
                viewPager.setCurrentItem(0);
                break;
            case R.id.expression_collect:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * Applies one visibility constant to both the pager and the tab group.
     */
    public void isShowEmoji(int visible) {
        viewPager.setVisibility(visible);
        expressionParent.setVisibility(visible);
    }

    /**
     * Stores the set in collectSet as well as returning it.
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
        // Only non-blank text shows the send button: "   " trims to length 0 and hides it.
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
     * Replaces the adapter set in onFinishInflate.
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
        // false lets the EditText still handle the touch; the panel is hidden on ACTION_DOWN only.
        return false;
    }
}
