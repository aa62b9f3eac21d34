/*
 * Chat input bar for a GameCattleOver activity, whose expression panel adds a quick add button.
 * The emoji open button, the emoji radio and quick add only ever open the panel, never close it,
 * and then jump to pages 0, 0 and 2 respectively. The collect radio switches to page 1 without
 * opening the panel. Sending passes the text to the activity, clears the field and closes the
 * panel, and touching the field also closes it. onFinishInflate finds and wires every child and
 * must run first.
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
import com.caltarix.activity.GameCattleOver;
import com.caltarix.adapter.EmojiPagerAdapter;
import com.caltarix.adapter.GameOverPagerAdapter2;
import com.caltarix.lib.utils.KeyboardUtils;
import com.caltarix.lib.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * des 游戏结束页面的底部
**/
public class GameCattleOverChatButtom extends LinearLayout implements ViewPager.OnPageChangeListener,
        TextWatcher, View.OnClickListener, View.OnTouchListener {

    /**
     * Filled once in onFinishInflate from the saved collect set, in that set's iteration order.
     */
    private List<String> collect = new ArrayList<>();  //我的表情收藏集合
    private GameCattleOver overActivity;    //引用Activity

    private RadioGroup expressionGroup;  //表情选择框
    private RadioButton emojiRadio, collectRadio; //emoji和收藏的单选按钮
    private ViewPager viewPager;  //viewPage
    private GameOverPagerAdapter2 emojiAdapter;  //表情适配器
    private ImageView emojiOpenButton;  //打开emoji表情按钮
    private Button quickAddButton; //快捷添加
    private Button sendButton;  //发送按钮 (有文字内容，就显示按钮，否则隐藏)
    protected EditText editText; //文本输入框

    private Set<String> collectSet;
    private String pendingText;  //记录输入框的内容

    public GameCattleOverChatButtom(Context context) {
        super(context);
        // The cast means this view must be inflated inside a GameCattleOver; any other context
        // throws ClassCastException here.
        this.overActivity = (GameCattleOver)context;
    }

    public GameCattleOverChatButtom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.overActivity = (GameCattleOver)context;
    }

    public GameCattleOverChatButtom(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.overActivity = (GameCattleOver) context;
    }

    //布局加载完成后调用
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = (EditText) findViewById(R.id.chat_edit);
        emojiOpenButton = (ImageView) findViewById(R.id.emoji_open);
        sendButton = (Button) findViewById(R.id.send_message);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        expressionGroup = (RadioGroup) findViewById(R.id.expression_parent);
        emojiRadio = (RadioButton) findViewById(R.id.emoji);
        collectRadio = (RadioButton) findViewById(R.id.expression_collect);
        // add_quikly must exist in the inflated layout alongside the other IDs, because its click
        // listener is set below.
        quickAddButton = (Button)findViewById(R.id.add_quikly);
        // 添加监听
        editText.addTextChangedListener(this);
        editText.setOnTouchListener(this);
        viewPager.addOnPageChangeListener(this);
        quickAddButton.setOnClickListener(this);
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

        // Pages 0, 1 and 2 of this adapter are the targets of the emoji, collect and quick add
        // buttons.
        emojiAdapter = new GameOverPagerAdapter2(overActivity.getSupportFragmentManager());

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
                // hideSoftInput is called only when getSoftInputVisible reports false; the code
                // below runs in both cases.
                if(!KeyboardUtils.getSoftInputVisible()) {
                    KeyboardUtils.hideSoftInput(editText); //先隐藏软键盘显示表情
                }

                // Opens the panel if it is hidden but never closes it; the panel closes only on
                // send or when the field is touched.
                if(viewPager.getVisibility() == GONE){ //如果底部面板隐藏
                    isShowEmoji(VISIBLE);            //显示底部表情面板
                }
                viewPager.setCurrentItem(0);
                break;
            case R.id.send_message://点击了发送消息
                // Clickability is switched off and back on around a synchronous send, so the
                // button is clickable again once this case returns.
                sendButton.setClickable(false);                  //消除按钮
                pendingText = editText.getText().toString();
                overActivity.sendText(pendingText);        //发送文字
                // Clearing the field fires onTextChanged with empty text, which hides the send
                // button.
                editText.setText("");
                isShowEmoji(GONE);
                sendButton.setClickable(true);
                break;
            case R.id.emoji://点击了表情面板
                if(viewPager.getVisibility() == GONE){ //如果底部面板隐藏
                    isShowEmoji(VISIBLE);            //显示底部表情面板
                }
                viewPager.setCurrentItem(0);
                break;
            case R.id.expression_collect://点击了表情集合面板
                // Changes the page only; if the panel is hidden, it stays hidden.
                viewPager.setCurrentItem(1);
                break;
            case R.id.add_quikly://点击了快捷添加
                if(viewPager.getVisibility() == GONE){ //如果底部面板隐藏
                    isShowEmoji(VISIBLE);             //显示底部面板
                }
                // Quick add always lands on page 2, after opening the panel if it was hidden.
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }

    }

    /**
     *  显示/隐藏表情
     */
    public void isShowEmoji(int state){
        // The pager and radio group always change together, so the visibility checks in onClick
        // can read the pager alone.
        viewPager.setVisibility(state);
        expressionGroup.setVisibility(state);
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
        // Blank text such as "   " trims to empty and hides the send button.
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
        // Replaces the GameOverPagerAdapter2 from onFinishInflate with the given
        // EmojiPagerAdapter.
        viewPager.setAdapter(emojiAdapter);
    }

    /**
     * 触碰编辑框，默认隐藏表情
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
            isShowEmoji(GONE);
        // Returning false leaves the touch unconsumed, so the field still takes focus after the
        // panel closes.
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
