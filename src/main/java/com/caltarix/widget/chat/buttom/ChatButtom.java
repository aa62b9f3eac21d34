/*
 * Chat input bar for a ChatMessageActivity, made of an EditText, a send button and an expression
 * panel. The send button shows only while the text is not blank. The panel is a ViewPager plus a
 * RadioGroup, and isShowEmoji shows or hides both together. onFinishInflate must run before the
 * other methods: it finds the child views, registers this object as their text, touch, click and
 * page listener, copies the saved collected expressions into collect and installs an
 * EmojiPagerAdapter. Sending hands the text to the activity, then clears the field and closes the
 * panel.
 */
package com.caltarix.widget.chat.buttom;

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
import com.caltarix.activity.ChatMessageActivity;
import com.caltarix.adapter.EmojiPagerAdapter;
import com.caltarix.lib.utils.KeyboardUtils;
import com.caltarix.lib.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Des 聊天底部
 **/
public class ChatButtom extends LinearLayout implements ViewPager.OnPageChangeListener,
        TextWatcher, View.OnClickListener, View.OnTouchListener {

    /**
     * Filled once in onFinishInflate with one entry per element of the saved collect set, in
     * whatever order that set's iterator gives.
     */
    private List<String> collect = new ArrayList<>();  //我的表情收藏集合
    private ChatMessageActivity chatActivity;    //引用Activity

    private RadioGroup expressionGroup;  //表情选择框
    private RadioButton emojiRadio, collectRadio; //emoji和收藏的单选按钮
    private ViewPager viewPager;  //viewPage
    private EmojiPagerAdapter emojiAdapter;  //表情适配器
    private ImageView emojiOpenButton;  //打开emoji表情按钮
    private Button sendButton;  //发送按钮 (有文字内容，就显示按钮，否则隐藏)
    protected EditText editText; //文本输入框

    private Set<String> collectSet;
    /**
     * Holds the text of the last send; each send overwrites it.
     */
    private String string;  //记录输入框的内容

    public ChatButtom(Context context) {
        super(context);
        // The cast means this view must be inflated inside a ChatMessageActivity; any other
        // context throws ClassCastException here.
        this.chatActivity = (ChatMessageActivity)context;
    }

    public ChatButtom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.chatActivity = (ChatMessageActivity)context;
    }

    public ChatButtom(Context context, AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.chatActivity = (ChatMessageActivity) context;
    }

    //布局加载完成后调用
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every ID looked up below must exist in the inflated layout, because the listener calls
        // that follow use each result directly.
        editText = (EditText) findViewById(R.id.chat_edit);
        emojiOpenButton = (ImageView) findViewById(R.id.emoji_open);
        sendButton = (Button) findViewById(R.id.send_message);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        expressionGroup = (RadioGroup) findViewById(R.id.expression_parent);
        emojiRadio = (RadioButton) findViewById(R.id.emoji);
        collectRadio = (RadioButton) findViewById(R.id.expression_collect);

        // 添加监听
        editText.addTextChangedListener(this);
        // Touching the field closes the expression panel (see onTouch).
        editText.setOnTouchListener(this);
        viewPager.addOnPageChangeListener(this);
        emojiOpenButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        emojiRadio.setOnClickListener(this);
        collectRadio.setOnClickListener(this);

        // getCollectSet also assigns collectSet itself, so this assignment only repeats it.
        collectSet = getCollectSet(); //初始化所有收藏表情

        Iterator iterator = collectSet.iterator();

        while(iterator.hasNext()){
            String uid = (String)iterator.next();
            collect.add(uid);
        }

        // The adapter is built from the host activity's support FragmentManager.
        emojiAdapter = new EmojiPagerAdapter(chatActivity.getSupportFragmentManager());

        viewPager.setAdapter(emojiAdapter);      //设置适配器

    }

    public EditText getEditText(){
        return editText;
    }

    /**
     * 获取打开表情按钮
     */
    public ImageView getEmojiOpen(){
        return emojiOpenButton;
    }

    /**
     * 获取底部ViewPage
     */
    public ViewPager getViewPage(){
        return viewPager;
    }

    public List<String> getCollect(){
        return collect;
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.emoji_open: //打开表情
                // hideSoftInput is called only when getSoftInputVisible reports false; the panel
                // toggle below runs in both cases.
                if(!KeyboardUtils.getSoftInputVisible()) {
                    KeyboardUtils.hideSoftInput(editText); //先隐藏软键盘显示表情
                }

                // The pager's visibility stands for the whole panel, because isShowEmoji always
                // gives the pager and the radio group the same value.
                if(viewPager.getVisibility() == VISIBLE){ //如果是显示表情面板
                    isShowEmoji(GONE);                     //隐藏表情
                } else {
                    isShowEmoji(VISIBLE);                  //显示表情
                }
                break;
            case R.id.send_message:
                // Clickability is switched off and back on around a synchronous send, so the
                // button is clickable again once this case returns.
                sendButton.setClickable(false);                  //消除按钮
                string = editText.getText().toString();
                chatActivity.sendText(string);        //发送文字
                // Clearing the field fires onTextChanged with empty text, which hides the send
                // button until new text is typed.
                editText.setText("");
                isShowEmoji(GONE);
                sendButton.setClickable(true);
                break;
            case R.id.emoji:
                // The radio buttons map to fixed pages: emoji selects page 0 and collect selects
                // page 1.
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
     *  显示/隐藏表情
     */
    public void isShowEmoji(int state){
        viewPager.setVisibility(state);
        expressionGroup.setVisibility(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Sets the pager to the page it has just selected, so its position does not change.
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
        // Only non-blank text shows the button. "  " trims to length 0 and hides it, while " a"
        // trims to length 1 and shows it.
        if(s.toString().trim().length() > 0){
            sendButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setAdapter(EmojiPagerAdapter emojiAdapter){
        // Replaces the adapter installed in onFinishInflate.
        viewPager.setAdapter(emojiAdapter);
    }

    /**
     * 触碰编辑框，默认隐藏表情
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
            isShowEmoji(GONE);
        // Returning false leaves the event unconsumed, so the EditText still takes focus and
        // places the cursor after the panel is hidden.
        return false;
    }

    /**
     * 获取表情收藏数据
     */
    private Set<String> getCollectSet(){
        // The key is checked first; when it is absent a new empty HashSet is used, so the caller
        // gets a set in both cases.
        if(PrefsUtils.getPrefs().contains("expression_collect")){
            collectSet = PrefsUtils.getPrefs().getStringSet("expression_collect", null);
        }else {
            collectSet = new HashSet<>();
        }

        return collectSet;
    }

}
