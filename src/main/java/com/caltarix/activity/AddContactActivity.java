/*
 * Lets the user create a contact from a typed name and a cropped head image. Tapping the head
 * opens PhotoPicker with request 233. The chosen file is sent to ImageCropper at 150 by 150. A
 * result with request code 3 that carries a "data" bitmap is uploaded through
 * RequestUtils.uploadImage. The uploaded image URL comes back later as a POST_HEAD_OK event in
 * onDataChanged; it is stored in headUrl and shown through the Handler. Confirm needs both a name
 * and headUrl, then calls GameApi.uploadContactsHead and finishes on code 0. The event
 * registration in onCreate is paired with the unregister in onDestroy.
 */
package com.caltarix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;
import android.widget.Button;
import android.widget.EditText;

import com.caltarix.ImageCropper;
import com.caltarix.R;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.GameData;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.ImageUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivityV2;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

public class AddContactActivity extends BaseSlideClosableActivityV2 implements View.OnClickListener, DataListener {
    private EditText nameInput;
    private CircleImageView headView;
    private Button confirmButton;
    private Uri photoUri;
    /**
     * Access token read from preferences in onCreate; it stays null when no token is stored, and
     * it is passed on as is to the upload and add-contact calls.
     */
    private String token;
    /**
     * Stays null until a POST_HEAD_OK event delivers the uploaded image URL; confirm is blocked
     * while it is null.
     */
    private String headUrl;

    /**
     * Created during onCreate, so it runs on the main thread; whichever thread delivers the event,
     * the image is loaded into headView there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ImageUtils.loadCachedImage(headView,headUrl,0,0, R.mipmap.default_head);
            handler.removeMessages(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("添加联系人");
        setContentView(R.layout.activity_add_contact);
        // Must be registered before an upload can finish, otherwise the URL event would be missed.
        EventBus.getInstance().register(EventType.POST_HEAD_OK,this);
        token = PrefsUtils.getPrefs().getString("access_token_key", null);
        headView= (CircleImageView) findViewById(R.id.add_contact_head);
        nameInput= (EditText) findViewById(R.id.add_contact_name);
        confirmButton = (Button) findViewById(R.id.add_contact_confirm);
        headView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_contact_head:
                // Allows one photo, with a camera entry and GIFs and no preview; the request code
                // 233 is matched again in onActivityResult.
                PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(true).setPreviewEnabled(false).start(this, 233);
                break;
            case R.id.add_contact_confirm:
                // The name is checked first, then the uploaded head, so an empty form reports only
                // the missing name.
                if(nameInput.getText().toString().isEmpty())  {
                    MessageUtils.showToast("请输入用户名",Toast.LENGTH_LONG);
                    return;
                }
                if(headUrl == null) {
                    MessageUtils.showToast("请上传用户头像",Toast.LENGTH_LONG);
                    return;
                }
                addContact(token,nameInput.getText().toString(),headUrl);
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick under request 233 with a non-null intent moves on to cropping.
        if(resultCode == RESULT_OK && requestCode == 233 && data != null) {
            ArrayList<String> pathList = data.getStringArrayListExtra("SELECTED_PHOTOS");
            // Only the first path is used, matching the photo count of 1 set in the picker.
            photoUri = Uri.fromFile(new File(pathList.get(0)));

            ImageCropper.startCrop(this, photoUri, 150, 150);
        }

        // This branch checks only the request code and that data is non-null, not resultCode.
        if(requestCode == 3 && data != null) {
            if (data.getExtras() != null) {
                Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    // The current time in milliseconds, turned into a string, is used as the
                    // upload file name, so each upload gets a different name.
                    RequestUtils.uploadImage(bitmap,"/sys/uPic",String.valueOf(System.currentTimeMillis()),token);
                }
            }
        }
    }

    @Override
    public void onDataChanged(EventType type, Object value) {
        // Any other event type is ignored.
        if(EventType.POST_HEAD_OK.equals(type)) {
            headUrl  = (String) value;
            // A delay of 0 posts the message to run as soon as the main thread handles its queue.
            handler.sendEmptyMessageDelayed(1,0);
        }
    }

    private void addContact(String token, String contactName, String headimgurl) {
        GameApi.uploadContactsHead(token, contactName, headimgurl).execute(new ResponseCallback() {
            @Override
            public void onFailure(BaseResponse response) {
                handleFailure(((GameData) response));
            }

            @Override
            public void onSuccess(BaseResponse response) {
                handleSuccess((GameData) response);
            }
            private void handleSuccess(GameData res) {
                // A success response with a non-zero code does nothing: no toast, and the screen
                // stays open.
                if (res.getCode() == 0) {
                    MessageUtils.showToast("添加用户成功", Toast.LENGTH_LONG);
                    // Tells other listeners that a contact was added before this screen closes.
                    EventBus.getInstance().post(EventType.ADD_CONTACT_SUCCESS);
                    finish();
                }
            }

            private void handleFailure(GameData res) {
                AppUtils.handleErrorCode(AddContactActivity.this,res.getCode(),res.getMessage());
            }
        });
    }
}
