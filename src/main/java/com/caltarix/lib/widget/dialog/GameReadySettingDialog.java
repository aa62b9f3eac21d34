/*
 * Builds and at once shows a cancelable settings dialog for the game-ready screen, with a sound
 * toggle, a rules area, an exit control, a room id label and a coin label. The toggle and the exit
 * control only forward their events to the CheckListener and ExitListener the caller sets, so both
 * must be set before the user can touch them. The rules area picks which rules dialog to open from
 * the game type read from preferences when the object is created.
 */
package com.caltarix.lib.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caltarix.lib.R;
import com.caltarix.lib.utils.PrefsUtils;

public class GameReadySettingDialog{
    private CheckListener checkListener;
    private ExitListener exitListener;
    private Dialog dialog;
    private final LinearLayout bgLayout;
    private final TextView roomIdText;
    private final TextView coinText;
    private ToggleButton soundToggle;
    /**
     * Read once from key "game_typeid" when this field initializer runs, before the constructor
     * body. The default 0 matches no branch of the rules click handler, so tapping the rules area
     * then opens nothing.
     */
    private int gameType= PrefsUtils.getPrefs().getInt("game_typeid", 0);
    public GameReadySettingDialog(final Context context,boolean gameReadySettingSound){
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.gamereadysetting, null);
        dialog = new AlertDialog.Builder(context).create();	// 先得到构造器
        dialog.show();
        // Content is set after show(), so the layout replaces the AlertDialog's default content.
        dialog.getWindow().setContentView(layout);
        RelativeLayout ruclLayout = (RelativeLayout)layout.findViewById(R.id.gamereadygamerucle);
        bgLayout = (LinearLayout)layout.findViewById(R.id.gameready_setting_bg);
        roomIdText = (TextView)layout.findViewById(R.id.room_id);
        coinText = (TextView)layout.findViewById(R.id.user_coin_setting);
        soundToggle = (ToggleButton)layout.findViewById(R.id.gamereadysound);
        if(gameReadySettingSound){
            // The initial state is set before the listener is attached, so it does not fire
            // onCheck.
            soundToggle.setChecked(true);
        } else {
            soundToggle.setChecked(false);
        }
        soundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // buttonView is the toggle itself, so the listener can read the new checked state
                // from it.
                checkListener.onCheck(buttonView);
            }
        });
        TextView exitText = (TextView)layout.findViewById(R.id.gamereadyextit);
        ruclLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 按游戏类型显示对应的规则对话框
                if(gameType == 131){
                    // Only these three type values open a dialog; any other value leaves the tap
                    // without effect.
                    new RuleDialog(context);
                }else if(gameType == 130){
                    new GameRulesDialog(context);
                }else if(gameType == 132){
                    new HeroRulesDialog(context);
                }
            }
        });
        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitListener.onExit(v);
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }
    public void setCoinText(String coin){
        coinText.setText(coin);
    }
    public void setRoomId(String roomid){
        // Appends a fixed suffix after the id, so "1024" is shown as "1024房间".
        roomIdText.setText(roomid+"房间");
    }
    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }
    public void setSoundChecked(boolean isChecked){
        // Changing the state here calls onCheck through the listener attached in the
        // constructor.
        soundToggle.setChecked(isChecked);
    }
    public void dismiss() {
        dialog.dismiss();
    }
    public interface CheckListener {
        public void onCheck(View v);
    }

    public interface ExitListener {
        public void onExit(View v);
    }
}
