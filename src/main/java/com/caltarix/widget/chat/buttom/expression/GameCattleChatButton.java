/*
 * Chat input bar for a GameCattleStart activity. It has the same text field, send button and
 * expression panel handling as the other chat bars, plus a world chat switch. Two layouts act as
 * the switch: tapping the off layout turns world chat on and tapping the on layout turns it off.
 * Each tap updates worldChat, swaps which layout is visible and tells the activity. Every send
 * passes worldChat to the activity, and while it is on, ClickThrottle allows at most one send per
 * 20 seconds. onFinishInflate must run first, because it finds and wires every child view.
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
import com.caltarix.activity.GameCattleStart;
import com.caltarix.adapter.CattlePagerAdapter;
import com.caltarix.adapter.EmojiPagerAdapter;
import com.caltarix.lib.model.ClickThrottle;
import com.caltarix.lib.utils.KeyboardUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 游戏大厅聊天底部框
**/
public class GameCattleChatButton extends LinearLayout implements ViewPager.OnPageChangeListener,
        TextWatcher, View.OnClickListener, View.OnTouchListener {

    /**
     * Filled once in onFinishInflate from the saved collect set, in that set's iteration order.
     */
    private List<String> collect = new ArrayList<>();  //我的表情收藏集合
    private GameCattleStart gameActivity;    //引用Activity

    private RadioGroup expressionGroup;  //表情选择框
    private RadioButton emojiRadio, collectRadio; //emoji和收藏的单选按钮
    private ViewPager viewPager;  //viewPage
    private CattlePagerAdapter emojiAdapter;  //表情适配器
    private ImageView emojiOpenButton;  //打开emoji表情按钮
    private Button sendButton;  //发送按钮 (有文字内容，就显示按钮，否则隐藏)
    protected EditText editText; //文本输入框
    /**
     * After any toggle, exactly one of these two is visible (see setLayoutVisible).
     */
    private LinearLayout worldCheckNoLayout,worldCheckYesLayout; //有无世界聊天按钮

    private Set<String> collectSet;
    private String pendingText;  //记录输入框的内容
    /**
     * Package-private and false by default, so sends skip the throttle until the off layout is
     * tapped.
     */
    boolean worldChat; //是否世界聊天

    public GameCattleChatButton(Context context) {
        super(context);
        // The cast means this view must be inflated inside a GameCattleStart; any other context
        // throws ClassCastException here.
        this.gameActivity = (GameCattleStart)context;
    }

    public GameCattleChatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gameActivity = (GameCattleStart)context;
    }

    public GameCattleChatButton(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.gameActivity = (GameCattleStart) context;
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

        // Both world chat layouts must exist in the inflated layout; their clicks go to onClick.
        worldCheckNoLayout = (LinearLayout)findViewById(R.id.game_world_chat_check_no);
        worldCheckYesLayout = (LinearLayout)findViewById(R.id.game_world_chat_check_yes);
        worldCheckNoLayout.setOnClickListener(this);
        worldCheckYesLayout.setOnClickListener(this);

        // 添加监听
        editText.addTextChangedListener(this);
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

        // The emoji and collect radio buttons select pages 0 and 1 of this adapter.
        emojiAdapter = new CattlePagerAdapter(gameActivity.getSupportFragmentManager());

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

                if(viewPager.getVisibility() == VISIBLE){ //如果是显示表情面板
                    isShowEmoji(GONE);                     //隐藏表情
                } else {
                    isShowEmoji(VISIBLE);                  //显示表情
                }
                break;
            case R.id.send_message:
                // Read before the world chat check, but used only when world chat is on.
                long subTime = ClickThrottle.getElapsedSinceMark();
                if(worldChat){ //如果设置世界聊天，对次数进行限制
                    // A send within 20 s of the last mark is refused, and the toast shows the
                    // seconds left using integer division. For example, subTime 7500 gives
                    // 7500/1000 = 7 and a wait of 13 s. An elapsed time of 0 or less, or of 20000
                    // or more, lets the send through.
                    if (0 < subTime && subTime < 20 * 1000) {
                        MessageUtils.showToast("发言太频繁,请于"+(20L-subTime/1000)+"s后发言",Toast.LENGTH_SHORT);
                    } else {
                        // The mark is reset only on world chat sends, so non-world sends never
                        // start or extend the wait.
                        ClickThrottle.setMarkTime(System.currentTimeMillis());
                        sendButton.setClickable(false);   //消除按钮
                        pendingText = editText.getText().toString();
                        gameActivity.sendChatMessage(pendingText, worldChat);        //发送文字
                        // Clearing the field fires onTextChanged with empty text, which hides the
                        // send button.
                        editText.setText("");
                        isShowEmoji(GONE);
                        sendButton.setClickable(true);
                    }
                }else {
                    // Without world chat the send runs at once, with no throttle check and no
                    // change to the mark.
                    sendButton.setClickable(false);   //消除按钮
                    pendingText = editText.getText().toString();
                    gameActivity.sendChatMessage(pendingText, worldChat);        //发送文字
                    editText.setText("");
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
            case R.id.game_world_chat_check_no://打开世界聊天
                // The flag must change here, because the send case reads it both to choose
                // throttling and to pass to sendChatMessage.
                setBooleanWorldChat(true);
                setLayoutVisible(true);
                gameActivity.setWorldChatVisible(true);
                break;
            case R.id.game_world_chat_check_yes://关闭世界聊天
                setBooleanWorldChat(false);
                setLayoutVisible(false);
                gameActivity.setWorldChatVisible(false);
                break;
            default:
                break;
        }

    }

    /**
     * 设置有无世界聊天图标显示/隐藏
     */
    private void setLayoutVisible(boolean worldChat){
        // true shows the on layout and hides the off one, and false does the reverse, so the
        // visible layout is always the one whose tap flips the state.
        if(worldChat){ //true 有 世界聊天
            worldCheckNoLayout.setVisibility(GONE);
            worldCheckYesLayout.setVisibility(VISIBLE);
        }else {//false 无 世界聊天
            worldCheckNoLayout.setVisibility(VISIBLE);
            worldCheckYesLayout.setVisibility(GONE);
        }
    }

    /**
     * 设置是否世界聊天
     */
    private void setBooleanWorldChat(boolean worldChat){
        this.worldChat = worldChat;
    }
    /**
     *  显示/隐藏表情
     */
    public void isShowEmoji(int state){
        // The pager and radio group always change together, so the pager's visibility alone tells
        // whether the panel is open.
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
        // Takes an EmojiPagerAdapter and replaces the CattlePagerAdapter set in onFinishInflate.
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
