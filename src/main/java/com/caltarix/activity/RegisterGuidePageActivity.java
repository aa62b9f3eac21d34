/*
 * Registration guide screen where a signed-in user sets avatar, nickname, sex, signature and
 * interests, then confirms and is sent to MainActivity. onCreate reads the access token from
 * prefs, shows cached "UserInfo" if present, and then fetches the profile by user id; onResume
 * fetches again and redraws only the interest tags. Fields such as sex, headUrl, interests and
 * accessToken are filled by dialogs, network callbacks and EventBus events, and the confirm click
 * reads them all together. The avatar goes through the photo picker (request 233), a 150x150 crop,
 * and an upload, and its URL comes back through the POST_HEAD_OK event. The screen is registered
 * with the app EventBus in onCreate and unregistered in onDestroy.
 */
package com.caltarix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarix.ImageCropper;
import com.caltarix.R;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.ClickThrottle;
import com.caltarix.lib.model.EventBusData;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.lib.utils.UserIdUtils;
import com.caltarix.lib.widget.dialog.TextListDialog;
import com.caltarix.lib.widget.popuplist.PopupItemListener;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivityV2;
import com.caltarix.widget.custmview.FlowLayoutView;

import java.io.File;
import java.util.ArrayList;


/**
 * 注册引导页面
 */
public class RegisterGuidePageActivity extends BaseSlideClosableActivityV2 implements View.OnClickListener, DataListener{
	/**
	 * A new dialog is created on every open, and these fields always hold the latest one so its
	 * inner button listeners can dismiss it.
	 */
	private AlertDialog nicknameDialog,signatureDialog;
	private LinearLayout signatureLayout;
	private EditText nicknameEditText;
	private EditText signatureEditText;
	private Button nicknameCancelButton, nicknameConfirmButton;
	private Button signatureCancelButton, signatureConfirmButton;
	private ImageView headImage;
	private TextView  nickNameText,sexText,signatureText,loginText;
	private RelativeLayout interestLayout,nicknameLayout;
	private FlowLayoutView interestFlowLayout;
	/**
	 * Starts at 0, and each time the sex dialog opens it is set back to 0. Choosing the first item
	 * sets 1 and the second sets 2, the same codes showUserInfo reads. Confirm sends whatever
	 * value is here.
	 */
	private int sex;
	/**
	 * Set only in onDataChanged by POST_HEAD_OK. It stays null until an upload finishes and is
	 * sent as the portrait argument on confirm.
	 */
	private String headUrl;//头像地址
	private Uri photoUri;
	private UserInfoResult userInfo;
	private String accessToken;
	/**
	 * Raw server strings in "name=type" form. They are split only for display and are handed
	 * unchanged to the interest editor.
	 */
	private String[] interests;
	private long userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_guide);
		// Registered before any request is made, so upload and user-info events that arrive later
		// reach onDataChanged.
		EventBus.getInstance().register(EventType.POST_HEAD_OK, this);
		EventBus.getInstance().register(EventType.UP_DATE_USER_INFO, this);
		findViewById(R.id.user_sex).setOnClickListener(this);
		headImage=(ImageView)findViewById(R.id.user_head);
		nickNameText=(TextView)findViewById(R.id.nick_name);
		sexText=(TextView)findViewById(R.id.sex);
		loginText=(TextView)findViewById(R.id.register_guide_login);
		signatureText=(TextView)findViewById(R.id.user_text_name_ru);
		interestLayout=(RelativeLayout)findViewById(R.id.userregister_interest);
		nicknameLayout=(RelativeLayout)findViewById(R.id.user_nickname);
		signatureLayout=(LinearLayout)findViewById(R.id.user_qianming);
		interestFlowLayout=(FlowLayoutView)findViewById(R.id.userregister_flowlayout);
		loginText.setOnClickListener(this);
		headImage.setOnClickListener(this);
		nickNameText.setOnClickListener(this);
		interestLayout.setOnClickListener(this);
		signatureLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		// When no token is stored under "access_token_key", a toast is shown and the login screen
		// is started, but this method keeps running with a null token.
		accessToken= PrefsUtils.getPrefs().getString("access_token_key", null);
		if(null==accessToken){
			MessageUtils.showToast("登录失效，请重新登录", Toast.LENGTH_LONG);
			startActivity(new Intent(RegisterGuidePageActivity.this,LoginActivity.class));
		}
		// A cached profile is drawn at once. Otherwise RequestUtils is asked to refresh it, and
		// this method does not read that result directly.
		if (CacheUtils.getDiskCache().contains("UserInfo")) {
			userInfo = CacheUtils.getDiskCache().get("UserInfo", null);
			showUserInfo(userInfo);
		} else {
			RequestUtils.fetchUserInfo(this, accessToken);
		}
		//网络请求获取用户信息
		userId=UserIdUtils.getUserId();
		// This fetch runs whether or not the cache was used. When it succeeds, its result
		// overwrites the cached values in the views and also fills the interest tags.
		fetchUserInfo(String.valueOf(userId));
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so interests are requested twice at startup.
		// Each later return to this screen, for example back from UserSpaceInterActivity, redraws
		// the tags from fresh server data.
		GameApi.getUserInfo(String.valueOf(userId)).enqueue(new ResponseCallback<UserInfoResult>() {
			@Override
			public void onSuccess(UserInfoResult result) {
				if (result.getCode() == 0) {
					interests = result.getUser().getInterests();
					showInterests();
				}
			}

			@Override
			public void onFailure(UserInfoResult result) {
				AppUtils.handleErrorCode(RegisterGuidePageActivity.this, result.getCode(), result.getMessage());
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregisters every event type registered in onCreate, so no callbacks reach this activity
		// after it is destroyed.
		EventBus.getInstance().unregister(this);
		super.onDestroy();
	}

	//获取用户资料
	private void fetchUserInfo(final String userId) {
		GameApi.getUserInfo(userId).enqueue(new ResponseCallback<UserInfoResult>() {
			@Override
			public void onSuccess(UserInfoResult result) {
				if (result.getCode() == 0) {
					showUserInfo(result);
					interests = result.getUser().getInterests();
					showInterests();
				}
			}

			@Override
			public void onFailure(UserInfoResult result) {
				AppUtils.handleErrorCode(RegisterGuidePageActivity.this, result.getCode(), result.getMessage());
			}
		});
	}

	private void showInterests() {
		// Cleared first because this method runs from both the onCreate fetch and the onResume
		// fetch, and stale tags would otherwise pile up.
		interestFlowLayout.removeAllViews();

		if (interests.length == 0) {
			return;
		}

		for (int i = 0; i < interests.length; i++) {
			// 每项格式为 "名称=类型"
			String[] infos = interests[i]
					.split("=");
			// For example, "Action=2" shows the text "Action" with flowlayout_selected_two_shape.
			// A type other than 1, 2 or 3 leaves the tag with no background.
			int type = Integer.parseInt(infos[1]);
			TextView textViewTag = new TextView(this);
			textViewTag.setText(infos[0]);
			// -1 is 0xFFFFFFFF as an ARGB int, which is opaque white.
			textViewTag.setTextColor(-1);
			textViewTag.setGravity(Gravity.CENTER);
			textViewTag.setPadding(5, 5, 5, 5);
			textViewTag.setTextSize(14);
			switch (type) {
				case 1:
					textViewTag.setBackgroundResource(R.drawable.flowlayout_selected_shape);
					break;
				case 2:
					textViewTag.setBackgroundResource(R.drawable.flowlayout_selected_two_shape);
					break;
				case 3:
					textViewTag.setBackgroundResource(R.drawable.flowlayout_selected_three_shape);
					break;
			}
			interestFlowLayout.addView(textViewTag);
		}
	}

	private void showUserInfo(UserInfoResult userInfo) {
		ImageLoader.loadAvatar(headImage, userInfo.getUser().getAvatar());
		nickNameText.setText(userInfo.getUser().getNickname());
		// A sex value other than 1 or 2 leaves sexText as it was.
		if (userInfo.getUser().getSex() == 1)
			sexText.setText("男");
		if (userInfo.getUser().getSex() == 2)
			sexText.setText("女");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_sex://性别
				// If the dialog is closed without a choice, sex stays 0 and confirm sends 0.
				sex = 0;
				TextListDialog sexDialog = new TextListDialog<>(this, new PopupItemListener<Object>() {
					@Override
					public void onItemSelected(Dialog dialog, PopupWindow popupWindow, int position, String group,
											   String item, long itemId, Object itemObject) {
						switch (position) {
							case 0:
								// Position 0 stores sex 1 and dispatches SEX with 1. Position 1
								// stores sex 2 but dispatches SEX with 0, so the event payload
								// does not use the same codes as the field.
								sex = position + 1;
								sexText.setText("男");
								EventBus.getInstance().dispatch(EventType.SEX, 1);
								break;
							case 1:
								sex = position + 1;
								sexText.setText("女");
								EventBus.getInstance().dispatch(EventType.SEX, 0);
								break;
						}
					}
				});
				sexDialog.setTitleText(R.string.select_sex);
				sexDialog.getAdapter().setTextColor(getResources().getColor(R.color.black));
				sexDialog.getAdapter().setItems(getResources().getStringArray(R.array.array_user_sex));
				sexDialog.show();
				break;
			case R.id.user_head://头像
				// Request code 233 is matched in onActivityResult, and only one photo can be
				// picked.
				me.iwf.photopicker.PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(true).setPreviewEnabled(false).start(this, 233);
				break;
			case R.id.user_nickname://昵称
				showNicknameDialog();
				break;
			case R.id.user_qianming://个性签名
				showSignatureDialog();
				break;
			case R.id.userregister_interest://感兴趣
				Intent intent = new Intent(this, UserSpaceInterActivity.class);
				// Passes the raw "name=type" array. Edits made in that screen are not returned
				// here; they show up through the onResume re-fetch.
				intent.putExtra("mInterests", interests);
				startActivity(intent);
				break;
			case R.id.register_guide_login://确定按钮
				// The signature is checked first and is not trimmed, so a signature of only spaces
				// passes. The nickname is trimmed before its length is checked.
				if(signatureText.getText().toString().equals("")){
					MessageUtils.showToast("个性签名不能为空", Toast.LENGTH_LONG);
				}else if (nickNameText.getText().toString().trim().length() < 1) {
					MessageUtils.showToast("用户名太短", Toast.LENGTH_LONG);
				}else{
					if (accessToken != null ) {
						String nickname = nickNameText.getText().toString().trim();
						// Sends an empty area, an empty background image and null interests.
						// headUrl is still null if no avatar was uploaded.
						updateUserInfo(this, accessToken, nickname, sex, "", signatureText.getText().toString(), headUrl, "",null);
						//向本地更新个人信息
						RequestUtils.fetchUserInfo(this.getApplicationContext(), PrefsUtils.getPrefs().getString("access_token_key", null));
						// Goes to the greenrobot EventBus, not the app's own EventBus used
						// elsewhere in this class, so only that bus's subscribers receive it.
						org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusData(0,"change"));
					}
					// This throttle check runs after the update has already been sent, so all it
					// does is show a toast.
					if (ClickThrottle.isRapidClick()) {
						MessageUtils.showToast("亲...您的手速过快", Toast.LENGTH_SHORT);
					}
				}

			// With no break above, the confirm case falls into default, which only breaks.
			default:
				break;
		}
	}

	private void showSignatureDialog() {
		LayoutInflater inflater = LayoutInflater.from(RegisterGuidePageActivity.this);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.dialog_qianming_setting, null);
		signatureDialog=new AlertDialog.Builder(RegisterGuidePageActivity.this).create();
		// The content view is set on the window after show(), because the window is built when the
		// dialog is first shown. Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for
		// the EditText in this custom layout.
		signatureDialog.show();
		signatureDialog.getWindow().setContentView(layout);
		signatureDialog.setCanceledOnTouchOutside(false);
		signatureDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		signatureEditText = (EditText)layout.findViewById(R.id.editText_qianming);
		signatureCancelButton = (Button)layout.findViewById(R.id.qianming_cancle);
		signatureConfirmButton = (Button)layout.findViewById(R.id.qianming_confirm);
		signatureCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signatureDialog.dismiss();
			}
		});
		signatureConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str=signatureEditText.getText().toString();
				// Only an empty string is rejected. Any text of length 1 or more, including only
				// spaces, goes into signatureText.
				if(str.length()<1){
					MessageUtils.showToast("签名不能为空",Toast.LENGTH_LONG);
				} else if (str.length() >= 1) {
					signatureText.setText(str);
					signatureDialog.dismiss();
				}
			}
		});
	}

	private void showNicknameDialog() {
		LayoutInflater inflater = LayoutInflater.from(RegisterGuidePageActivity.this);
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.dialog_nickname_setting, null);
		nicknameDialog=new AlertDialog.Builder(RegisterGuidePageActivity.this).create();
		nicknameDialog.show();
		nicknameDialog.getWindow().setContentView(layout);
		nicknameDialog.setCanceledOnTouchOutside(false);
		nicknameDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		nicknameEditText = (EditText)layout.findViewById(R.id.editText_nickname);
		nicknameCancelButton = (Button)layout.findViewById(R.id.nickname_cancle);
		nicknameConfirmButton = (Button)layout.findViewById(R.id.nickname_confirm);
		// The current nickname is shown as the hint, so the field itself starts empty.
		nicknameEditText.setHint(nickNameText.getText());
		nicknameCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null!=nicknameDialog) {
					nicknameDialog.dismiss();
				}
			}
		});
		nicknameConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str=nicknameEditText.getText().toString();
				// Only an empty entry is rejected here. Anything else is copied into nickNameText
				// unchanged and is trimmed later, on confirm.
				if(str.length()<1){
					MessageUtils.showToast("姓名长度为1-8位字符",Toast.LENGTH_LONG);
				} else if (str.length() >= 1) {
					nickNameText.setText(str);
					nicknameDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Static and context-driven, so any caller can use it. On code 0 it refreshes the stored
	 * profile, shows a toast and starts MainActivity. Any other code shows the server message, and
	 * a transport failure goes to AppUtils.handleErrorCode.
	 */
	public static void updateUserInfo(final Context context, final String accessToken, String nickname, int sex, String area, String signature, String portrait, String backgroundImge, String[] interests) {
		GameApi.updateUserWithPhotos(accessToken, nickname, sex, area, signature, portrait, backgroundImge, interests).enqueue(new ResponseCallback<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse baseResponse) {
				if (baseResponse.getCode() == 0) {
					RequestUtils.fetchUserInfo(context, accessToken);
					MessageUtils.showToast("设置成功",Toast.LENGTH_LONG);
					Intent intent=new Intent(context,MainActivity.class);
					context.startActivity(intent);

				} else {
					MessageUtils.showToast(baseResponse.getMessage(),Toast.LENGTH_LONG);
				}

			}

			@Override
			public void onFailure(BaseResponse baseResponse) {
				AppUtils.handleErrorCode(context, baseResponse.getCode(), baseResponse.getMessage());
			}
		});
	}

	@Override
	public void onDataChanged(EventType eventType, Object data) {
		// The data for this event is the uploaded avatar URL string. It is kept for confirm and
		// drawn right away.
		if (EventType.POST_HEAD_OK.equals(eventType)) {
			headUrl = (String) data;
			ImageLoader.loadAvatar(headImage, headUrl);
		}
		if (EventType.UP_DATE_USER_INFO.equals(eventType)) {
			// Takes the refreshed profile object and redraws avatar, nickname and sex, but not the
			// interest tags.
			userInfo = (UserInfoResult) data;
			showUserInfo(userInfo);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The first selected path is turned into a file Uri and cropped to 150x150. Only an OK
		// result with data from request 233 starts the crop.
		if (resultCode == RESULT_OK && requestCode == 233 && data != null) {
			ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
			photoUri = Uri.fromFile(new File(photos.get(0)));
			ImageCropper.startCrop(this, photoUri, 150, 150);
		}
		// Code 3 carries the cropped Bitmap in the "data" extra. It is uploaded to "/sys/uPic"
		// with the current milliseconds as its name, and the token read in onCreate is used.
		if (requestCode == 3 && data != null) {
			if (data.getExtras() != null) {
				Bitmap bitmap = data.getParcelableExtra("data");
				if (bitmap != null) {
					RequestUtils.uploadImage(bitmap, "/sys/uPic", String.valueOf(System.currentTimeMillis())
							, accessToken);
				}
			}
		}
	}
}
