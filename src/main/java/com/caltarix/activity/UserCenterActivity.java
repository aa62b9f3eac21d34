/*
 * Shows the signed-in user's profile and lets them edit avatar, nickname, sex, signature and
 * interests. onCreate binds the views and registers for head-upload and user-info events. It shows
 * cached info at once, then loads fresh data from GameApi, and onResume reloads it again. The
 * title-bar save button validates the inputs and passes sexType and headUrl to saveUserInfo.
 * sexType comes from the sex dialog, and headUrl arrives through the POST_HEAD_OK event. modifyCou
 * allows one save per edit, and tapping the nickname, sex or avatar resets it.
 */
package com.caltarix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;
import android.widget.EditText;
import android.widget.ImageView;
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

import me.iwf.photopicker.PhotoPicker;

// 用户中心
public class UserCenterActivity extends BaseSlideClosableActivityV2 implements View.OnClickListener, DataListener {
	private ImageView headImage;
	private EditText nickNameInput;
	private TextView sexView;
	private EditText signatureInput;
	private FlowLayoutView interestLayout;
	private RelativeLayout interestContainer;

	private String accessToken;
	private String headUrl;
	/**
	 * Stays 0 until a sex is chosen in the dialog; the first item gives 1 and the second gives 2,
	 * and this value is what save sends.
	 */
	private int sexType;
	/**
	 * Filled by loadUserInfo; each entry has the form "name=level" and is parsed in
	 * renderInterests.
	 */
	private String[] interests;
	private UserInfoResult userInfo;
	private long userId;

	private Context context;
	/**
	 * Counts saves since the last edit tap; save only sends a request while this is 0.
	 */
	private int modifyCou = 0;

	private Uri headUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		titleText.setText("用户中心");
		settingText.setText("保存");
		this.settingText.setOnClickListener(this);
		setContentView(R.layout.activity_user_center);
		// Both events are handled in onDataChanged and unregistered in onDestroy.
		EventBus.getInstance().register(EventType.POST_HEAD_OK, this);
		EventBus.getInstance().register(EventType.UP_DATE_USER_INFO, this);
		findViewById(R.id.user_sex).setOnClickListener(this);
		headImage = findViewById(R.id.user_head);
		nickNameInput = findViewById(R.id.nick_name);
		sexView = findViewById(R.id.sex);
		signatureInput = findViewById(R.id.user_text_name_ru);
		interestLayout = findViewById(R.id.userzone_flowlayout);
		interestContainer = findViewById(R.id.usercenter_interest);
		headImage.setOnClickListener(this);

		nickNameInput.setOnClickListener(this);
		interestContainer.setOnClickListener(this);

		accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
		// Without a stored token the login screen is started, but this method keeps running with
		// accessToken null; save then skips its request.
		if (accessToken == null) {
			MessageUtils.showToast("登录失效，请重新登录", Toast.LENGTH_LONG);
			startActivity(new Intent(context, LoginActivity.class));
		}

		if (CacheUtils.getDiskCache().contains("UserInfo")) {
			userInfo = CacheUtils.getDiskCache().get("UserInfo", null);
			bindUserInfo(userInfo);
		} else {
			RequestUtils.fetchUserInfo(UserCenterActivity.this, accessToken);
		}

		userId = UserIdUtils.getUserId();
		loadUserInfo(String.valueOf(userId));

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads every time the screen returns to the foreground, such as coming back from the
		// interests screen.
		loadUserInfo(String.valueOf(userId));
	}

	private void renderInterests(UserInfoResult userInfoResult) {
		// Cleared first because each reload calls this again and would otherwise append duplicate
		// tags.
		interestLayout.removeAllViews();

		if (interests.length == 0) {
			return;
		}
		for (int i = 0; i < interests.length; i++) {
			// For "Music=2" the label is "Music" and level 2 picks the second selected shape;
			// levels other than 1 to 3 keep the default background.
			String[] interestArray = interests[i].split("=");
			int sollse = Integer.parseInt(interestArray[1]);
			TextView textView = new TextView(this);
			textView.setText(interestArray[0]);
			textView.setTextColor(Color.WHITE);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(5, 5, 5, 5);
			textView.setTextSize(14);
			switch (sollse) {
				case 1:
					textView.setBackgroundResource(R.drawable.flowlayout_selected_shape);
					break;
				case 2:
					textView.setBackgroundResource(R.drawable.flowlayout_selected_two_shape);
					break;
				case 3:
					textView.setBackgroundResource(R.drawable.flowlayout_selected_three_shape);
					break;
			}
			interestLayout.addView(textView);
		}
	}

	private void bindUserInfo(UserInfoResult userInfoResult) {
		ImageLoader.loadAvatar(headImage, userInfoResult.getData().getAvatar());
		nickNameInput.setText(userInfoResult.getData().getNickname());
		Log.e("=======11122=====", "============" + userInfoResult.getData().toString());
		// Only 1 and 2 change the text; any other value leaves whatever was shown before.
		if (userInfoResult.getData().getSex() == 1) {
			sexView.setText("男");
		}
		if (userInfoResult.getData().getSex() == 2) {
			sexView.setText("女");
		}
		Log.e("=======333333=====", "============" + userInfoResult.getData().getInterests().toString());
		Log.e("=======44444=====", "============" + userInfoResult.getData().getPersonLabel().toString());
		signatureInput.setText(userInfoResult.getData().getPersonLabel());
	}

	private void loadUserInfo(String userId) {
		GameApi.getUserInfo(userId).enqueue(new ResponseCallback<UserInfoResult>() {
			@Override
			public void onSuccess(UserInfoResult userInfoResult) {
				// Only code 0 updates the form. interests is assigned before renderInterests
				// because that method reads the field, not its parameter.
				if (userInfoResult.getCode() == 0) {
					bindUserInfo(userInfoResult);
					interests = userInfoResult.getData().getInterests();
					renderInterests(userInfoResult);
				}
			}

			@Override
			public void onFailure(UserInfoResult userInfoResult) {
				AppUtils.handleErrorCode(context, userInfoResult.getCode(), userInfoResult.getMessage());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nick_name:
				// Tapping an editable field re-enables a save.
				modifyCou = 0;
				break;
			case R.id.user_sex:
				modifyCou = 0;
				// Reset so that closing the dialog without choosing sends 0.
				sexType = 0;
				TextListDialog<Object> dialog = new TextListDialog<>(this, new PopupItemListener<Object>() {
					@Override
					public void onItemSelected(Dialog dialog, PopupWindow window, int position, String item, String secondItem, long id, Object data) {
						switch (position) {
							case 0:
								// Position 0 maps to sexType 1 and dispatches SEX with 1; position
								// 1 maps to sexType 2 but dispatches 0.
								sexType = position + 1;
								sexView.setText("男");
								EventBus.getInstance().dispatch(EventType.SEX, 1);
								break;
							case 1:
								sexType = position + 1;
								sexView.setText("女");
								EventBus.getInstance().dispatch(EventType.SEX, 0);
								break;
						}
					}
				});
				dialog.setTitleText(R.string.select_sex);
				dialog.getAdapter().setTextColor(getResources().getColor(R.color.black));
				dialog.getAdapter().setItems(getResources().getStringArray(R.array.array_user_sex));
				dialog.show();
				break;
			case R.id.action_setting_txt:
				// An empty signature, or a nickname shorter than two characters after trimming,
				// stops the save here; for example "a " trims to "a" and is rejected.
				if (signatureInput.getText().toString().equals("")) {
					MessageUtils.showToast("个性签名不能为空", Toast.LENGTH_LONG);
					break;
				}
				if (nickNameInput.getText().toString().trim().length() < 2) {
					MessageUtils.showToast("用户名太短", Toast.LENGTH_LONG);
					break;
				}

				// A repeated tap only shows this toast, because the block below requires modifyCou
				// to be 0.
				if (modifyCou > 0) {
					MessageUtils.showToast("亲...您已经设置过了", Toast.LENGTH_SHORT);
				}
				if (accessToken != null) {
					if (modifyCou == 0) {
						final String userName = nickNameInput.getText().toString().trim();
						// desc and giftBagId are sent empty and photos null. headUrl is null
						// unless an avatar URL arrived this session.
						saveUserInfo(UserCenterActivity.this, accessToken, userName, sexType, "", signatureInput.getText().toString(), headUrl, "", null);
						EventBus.getInstance().dispatch(EventType.USENAME_Change, userName);
						// Blocks further saves until a nickname, sex or avatar tap resets the
						// counter.
						modifyCou++;
						RequestUtils.fetchUserInfo(getApplicationContext(), PrefsUtils.getPrefs().getString("access_token_key", null));
						org.greenrobot.eventbus.EventBus.getDefault().post(new EventBusData(0, "change"));
					}
				}
				// Checked after the save has already been sent, so it only suppresses the extra
				// dispatch below.
				if (ClickThrottle.isRapidClick()) {
					MessageUtils.showToast("亲...您的手速过快", Toast.LENGTH_SHORT);
					break;
				}
				EventBus.getInstance().dispatch(EventType.USENAME_Change, "ss");
				break;
			case R.id.user_head:
				// Request code 233 is matched in onActivityResult to start cropping.
				PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(true).setPreviewEnabled(false).start(UserCenterActivity.this, 233);
				modifyCou = 0;
				break;
			case R.id.usercenter_interest:
				Intent intent = new Intent(context, UserSpaceInterActivity.class);
				// Null if loadUserInfo has not succeeded yet.
				intent.putExtra("mInterests", interests);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Static, so it needs only a Context. On code 0 it refetches user info so the cache matches
	 * the server; other codes show the server message.
	 */
	public static void saveUserInfo(final Context context, final String accessToken, final String nickName, final int sex, String desc, String signature, String headUrl, String giftBagId, String[] photos) {
		GameApi.updateUserWithPhotos(accessToken, nickName, sex, desc, signature, headUrl, giftBagId, photos).enqueue(new ResponseCallback<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse response) {
				if (response.getCode() == 0) {
					RequestUtils.fetchUserInfo(context, accessToken);
					MessageUtils.showToast("设置成功", Toast.LENGTH_LONG);
				} else {
					MessageUtils.showToast(response.getMessage(), Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onFailure(BaseResponse response) {
				AppUtils.handleErrorCode(context, response.getCode(), response.getMessage());
			}
		});
	}

	@Override
	public void onDataChanged(EventType type, Object data) {
		if (EventType.POST_HEAD_OK.equals(type)) {
			// Stored for the next save and shown at once.
			headUrl = (String) data;
			ImageLoader.loadAvatar(headImage, headUrl);
		}
		if (EventType.UP_DATE_USER_INFO.equals(type)) {
			userInfo = (UserInfoResult) data;
			bindUserInfo(userInfo);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getInstance().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//头像选择
		if (resultCode == RESULT_OK && requestCode == 233) {
			if (data != null) {
				ArrayList<String> selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
				headUri = Uri.fromFile(new File(selectedPhotos.get(0)));
				ImageCropper.startCrop(this, headUri, 150, 150);
			}
		}
		// A result with request code 3 carries a bitmap in the "data" extra, which is uploaded
		// with the current time in milliseconds as its name.
		if (requestCode == 3 && data != null && data.getExtras() != null) {
			Bitmap bm = data.getParcelableExtra("data");
			if (bm != null) {
				RequestUtils.uploadImage(bm, "/sys/uPic", String.valueOf(System.currentTimeMillis()), accessToken);
			}
		}
	}
}
