/*
 * Shows an answer-entry dialog with two text fields and two label texts, built and shown in the
 * constructor. Back and outside touches cannot cancel it, so in this class it closes only through
 * dismissAndShowKeyboard. The dismiss and answer controls just forward their clicks to the
 * listeners the caller sets, and those must be set before either control is tapped. Callers read
 * the typed answers through the two getters.
 */
package com.caltarix.lib.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarix.lib.R;
import com.caltarix.lib.utils.PrefsUtils;

public class GiveAnswerDialog {
	private AlertDialog dialog;
	private TextView dismissText;
	private TextView answerButton;
	private TextView allBodyText;
	private TextView onlyOneText;
	private EditText allBodyInput;
	private EditText onlyOneInput;
	private final LinearLayout layout;
	private GiveAnswerClickListener dismissListener;
	private GiveAnswerClickListener answerListener;
	private int gameType; // 游戏类型
	private Context context;
	public GiveAnswerDialog(Context context){
		this.context = context;
		this.dialog = new AlertDialog.Builder(context).create();
		LayoutInflater inflater = LayoutInflater.from(context);
		this.layout = (LinearLayout) inflater.inflate(R.layout.dialog_give_answer,null);
		// With both flags false, back presses and outside taps do nothing, so the caller decides
		// when the dialog closes.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// Color.alpha(0) is 0, so the background becomes the fully transparent color 0x00000000
		// and the window behind shows through.
		layout.setBackgroundColor(Color.alpha(0));
		dialog.show();
		dialog.getWindow().setContentView(layout);
		// Clearing this flag lets the soft keyboard open for the two EditTexts in the replaced
		// content.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dismissText = (TextView)layout.findViewById(R.id.dialog_give_answer_dismiss);
		answerButton = (TextView)layout.findViewById(R.id.dialog_give_answer_button);
		allBodyText =	(TextView)layout.findViewById(R.id.dialog_give_answer_allbody_text);
		onlyOneText = (TextView)layout.findViewById(R.id.dialog_give_answer_onlyone_text);
		allBodyInput = (EditText)layout.findViewById(R.id.give_answer_allbody_input);
		onlyOneInput = (EditText)layout.findViewById(R.id.give_answer_onlyone_input);
		allBodyInput.setFocusable(true);
		allBodyInput.setFocusableInTouchMode(true);
		allBodyInput.requestFocus();
		onlyOneInput.setFocusable(true);
		onlyOneInput.setFocusableInTouchMode(true);
		// The focus requests run in order, so this second one wins and onlyOneInput is the field
		// that holds focus when the dialog opens.
		onlyOneInput.requestFocus();
		gameType= PrefsUtils.getPrefs().getInt("game_typeid", 0);

		dismissText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissListener.onButtonClick(v);
			}
		});
		answerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answerListener.onButtonClick(v);
			}
		});
	}
	public String getAllBodyAnswer() {
		// Returns the current text exactly as typed, which may be empty; nothing is trimmed.
		return allBodyInput.getText().toString();
	}
	public String getOnlyOneAnswer() {
		return onlyOneInput.getText().toString();
	}

	/**
	 * The keyboard is requested for the window that holds focus once the dialog is gone.
	 */
	public void dismissAndShowKeyboard() {
		dialog.dismiss();
		InputMethodManager inputManager = (InputMethodManager)allBodyInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so if the keyboard is already showing, this
		// call hides it.
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	public void setAllBodyText(String content){
		allBodyText.setText(content);
	}
	public void setOnlyOneText(String content){
		onlyOneText.setText(content);
	}
	public void setDismissListener(GiveAnswerClickListener dismissListener) {
		this.dismissListener = dismissListener;
	}
	public void setAnswerListener(GiveAnswerClickListener answerListener) {
		this.answerListener = answerListener;
	}
	public interface GiveAnswerClickListener {
		void onButtonClick(View v);
	}
}
