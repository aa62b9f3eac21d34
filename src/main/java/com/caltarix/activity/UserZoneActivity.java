/*
 * Shows a user's profile page. When the viewed user is the signed-in user, it also lets them edit
 * nickname, signature, sex, avatar, cover and an ordered photo strip. onCreate reads the target id
 * from the launching intent, decides isSelf, binds views and requests profile and relationship
 * data through GameApi; the callbacks fill the header, tags, signature and photoPaths, the same
 * list the DraggableImageAdapter renders. Text and sex edits go out as a diff through saveProfile,
 * and photo changes as a comma-joined string through submitPhotoList, both ending in the static
 * updateProfile. Picked or captured photos return in onActivityResult and upload on background
 * threads whose results meet in the synchronized uploadEnded before the list is swapped on the UI
 * thread; other users' pages open read-only with friend, chat, flower and report actions whose tab
 * follows the relationship code.
 */
package com.caltarix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarix.ImageCropper;
import com.caltarix.R;
import com.caltarix.adapter.DraggableImageAdapter;
import com.caltarix.dialog2.ReportDialog;
import com.caltarix.easechat.ui.ChatActivity;
import com.caltarix.lib.event.DataListener;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.StringResult;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.BitmapUtils;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.LevelUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.lib.utils.UserIdUtils;
import com.caltarix.lib.utils.VipLevel;
import com.caltarix.lib.widget.dialog.LoadingDialog;
import com.caltarix.lib.widget.dialog.SendFlowersDialog;
import com.caltarix.sdk.http.HttpClient;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.lib.widget.crypto.HashAlgorithm;
import com.caltarix.sdk.gzip.StringUtils;
import com.caltarix.widget.touch.DragSwipeCallback;
import com.caltarix.widget.touch.DragSwipeHelper;
import com.caltarix.widget.touch.GameRoomNavigator;
import com.caltarix.widget.custmview.FlowLayoutView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every bound control and for the popup and dialog items
 * (dispatched by id in onClick), as the EventBus listener for upload and user-info events, and as
 * the drag listener that reorders photoPaths.
 */
public class UserZoneActivity extends AppCompatActivity implements View.OnClickListener, DataListener, DragSwipeCallback.DragSwipeListener {

    private TextView nicknameView, tipView;
    private ImageView backgroundImage, sexIcon, editIcon, pointIcon, vipIcon;
    private FlowLayoutView tagFlowLayout;
    private TextView nickNameView;
    private TextView userIdView;
    private ImageView headIcon;

    private RecyclerView photoList;
    private DraggableImageAdapter photoAdapter;
    private PopupWindow popupWindow;


    private LinearLayout deleteItem, choosePhotoItem, takePhotoItem, cancelItem;
    private SwipeRefreshLayout refreshLayout;
    private TextView sexView;
    private LinearLayout sexLayout;
    private TextView flowerNumberView;

    private RelativeLayout previewLayout;
    private LinearLayout sexContainer;
    private ImageView img, icon2, icon3, icon4;
    private TextView addText, photoCountView;

    private RelativeLayout interestContainer;
    private TextView sexValueView;
    private LinearLayout backLayout, nickNameLayout, bottomLayout, userPopupLayout, sexPopupLayout,
            manItem, womanItem, circleLayout;
    /**
     * True when targetUserId equals the signed-in user's id as text; it gates saveProfile, the
     * report button, the bottom action bar and the back-key behaviour.
     */
    private boolean isSelf;
    private LinearLayout sendLayout, addFriendLayout, friendLayout, agreeContainer;
    private RelativeLayout agreeLayout, disagreeLayout, chatLayout, sendFlowerLayout;
    private TextView signatureLabel;
    private int sex;
    private String signature;
    private String nickName;
    private String accessToken;
    private AlertDialog nicknameDialog, signatureDialog, sendFlowerDialog;
    private EditText nicknameEdit, signatureEdit;
    private Button nicknameCancelButton, nicknameConfirmButton, signatureCancelButton, signatureConfirmButton;
    private SendFlowersDialog addFriendDialog;

    private Context context;
    private UserInfoResult userInfo;

    private boolean isFriend;
    private int screenHeight;
    private int screenWidth;
    private RelativeLayout reportLayout;

    private ReportDialog giftDialog;

    private RelativeLayout interestLayout;
    private TextView giftNameView;
    private ImageView giftIcon;
    private TextView flowerOption1View, flowerOption2View, flowerOption3View, flowerOption4View;
    private TextView flowerOption5View, flowerOption6View;
    private TextView coinCountView, flowerCountView;
    private RelativeLayout giftCancelLayout, sendButtonLayout, signatureLayout;
    /**
     * Id exactly as received in the "class_id" extra; reporting and blacklisting use it, while the
     * profile, relationship, gift and chat calls use targetUserId.
     */
    private String rawUserId;
    private String[] interests;

    private String headPath;

    private LinearLayout flowersLayout;
    private int pageIndex = 1;
    private int pageSize = 20;

    private String targetUserId;
    private long myUserId;
    private LoadingDialog loadingDialog;
    private UserInfoResult cachedUserInfo;
    private Uri photoUri;

    /**
     * Set to 1 or 2 by the man and woman items of the sex popup.
     */
    private int sexChoice = 0;

    // 上传图片列表（各上传线程经uploadEnded添加）
    private List<String> uploadedUrls = new ArrayList<>();
    private int failedUploads; // 上传失败或无法解码的图片数
    private List<String> photoPaths = null;
    /**
     * Local paths from the latest gallery pick or camera capture; the upload threads iterate it
     * and uploadEnded compares finished counts against its size, so replacing it during an upload
     * changes the totals those threads rely on.
     */
    private ArrayList<String> selectedPhotos;

    /**
     * Last comma-joined photo string built by submitPhotoList.
     */
    private String photoPathsJoined = new String("");
    /**
     * Friend worth as text, handed to the add-friend dialog; updateUserInfo falls back to "1" when
     * the server value is 0.
     */
    private String worth;
    /**
     * Number parsed from the chosen flower option and passed to sendGift.
     */
    private int selectedFlowerIndex;

    private String selectedAmount;
    /**
     * The viewer's own flower count from getMyInfo, shown in the send-flower dialog.
     */
    private int receivedFlowers;


    /**
     * click a photo: manage it in edit mode, otherwise view the large photo
     */
    private DraggableImageAdapter.OnItemClickListener photoClickListener = new DraggableImageAdapter.OnItemClickListener() {


        @Override
        public void onItemClick(View view, int position) {
            // In edit mode a tap opens the delete/replace/camera popup for that position;
            // otherwise the whole list goes to LookPhotoActivity starting at the tapped index. The
            // cast holds because setupPhotoList creates photoPaths as an ArrayList.
            if (isEditMode) {
                showPhotoPopup(view, position, modeProfile);
            } else {
                Intent intent = new Intent(context, LookPhotoActivity.class);
                intent.putStringArrayListExtra("class_json", (ArrayList<String>) photoPaths);
                intent.putExtra("class_posion", position);
                context.startActivity(intent);
            }
        }

    };
    /**
     * Starts true; enterEditMode sets it false (read-only page, dragging off) and exitEditMode
     * sets it true again. modeProfile and modeSex select which section of the shared popup layout
     * showPhotoPopup displays.
     */
    boolean isEditMode = true;
    int modeProfile = 0;
    int modeSex = 1;
    /**
     * 110 means append mode; any other value is the photoPaths index that a single picked or
     * captured photo replaces. The choose and camera popup items set it, and both the upload
     * success path and uploadEnded's failure path reset it to 110.
     */
    int pendingIndex = 110; // sure to be out of items size
    /**
     * click to add a photo
     */
    private DraggableImageAdapter.OnAddClickListener addClickListener = new DraggableImageAdapter.OnAddClickListener() {
        @Override
        public void onAddClick(View view, int position) {
            if (isEditMode) {
                // Caps the strip at 8 photos in total: with 3 already listed the picker permits 5
                // more. pendingIndex is not touched here, so it is normally 110 and the result is
                // appended.
                pickPhotos(8 - photoPaths.size());
            }
        }
    };

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        // Refuses targets at or beyond photoPaths.size(), so an item is never moved onto a slot
        // the list does not hold; returning false tells the helper the move did not happen.
        if (photoPaths != null && toPosition < photoPaths.size()) {
            Collections.swap(photoPaths, fromPosition, toPosition);
            photoAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }
        return false;
    }

    @Override
    public void onItemSwiped(int position) {
        // Only the local list and adapter change here; nothing is sent to the server in this
        // method.
        if (photoPaths != null) {
            photoPaths.remove(position);
            photoAdapter.notifyItemRemoved(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Translucent status and navigation bars are requested only on API 19 and above, where
        // these window flags exist.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_user_zone);
        getSupportActionBar().hide();
        Window window = getWindow();

        screenWidth = getWindowManager().getDefaultDisplay().getWidth() - 40;
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        Log.e("******" + screenWidth, "******" + screenHeight);

        isFriend = false;

        // Hide the navigation bar.
        WindowManager.LayoutParams params = window.getAttributes();
        // The immersive flag keeps the navigation bar hidden until the user swipes from the screen
        // edge.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);

        // These three subscriptions deliver uploaded avatar and cover URLs and refreshed user info
        // to onDataChanged; onDestroy unregisters this listener so no callbacks reach a destroyed
        // activity.
        EventBus.getInstance().register(EventType.POST_HEAD_OK, this);
        EventBus.getInstance().register(EventType.POST_BG_OK, this);
        EventBus.getInstance().register(EventType.UP_DATE_USER_INFO, this);


        // The launching intent must supply "class_id" with at least two characters, since the
        // substring call below reads its first two.
        rawUserId = getIntent().getStringExtra("class_id");

        if (rawUserId.substring(0, 2).toString().equals("")) {
            targetUserId = rawUserId.substring(2, rawUserId.length());
        } else {
            targetUserId = rawUserId;
        }


        // The signed-in id and access token come from shared storage; every GameApi call that acts
        // as the viewer passes accessToken.
        myUserId = UserIdUtils.getUserId();
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        cachedUserInfo = CacheUtils.getDiskCache().get("UserInfo", null);

        // Compares the target id text with the signed-in id; for example, target "1024" and
        // myUserId 1024 give true.
        isSelf = targetUserId.equals(String.valueOf(myUserId)) ? true : false;

        flowersLayout = (LinearLayout) findViewById(R.id.activity_user_zone_flowers);


        reportLayout = (RelativeLayout) findViewById(R.id.userzone_jubao);
        interestLayout = (RelativeLayout) findViewById(R.id.userzone_interest);


        nickNameView = (TextView) findViewById(R.id.userzone_nick_name);
        userIdView = (TextView) findViewById(R.id.userzone_id);
        sexIcon = (ImageView) findViewById(R.id.userzone_sex);
        pointIcon = (ImageView) findViewById(R.id.userzone_point);
        vipIcon = (ImageView) findViewById(R.id.userzone_vip_level);
        flowerNumberView = (TextView) findViewById(R.id.userzone_flower_number);
        backgroundImage = (ImageView) findViewById(R.id.user_bg_rl);

        tagFlowLayout = (FlowLayoutView) findViewById(R.id.userzone_flowlayout);
        nicknameView = (TextView) findViewById(R.id.nickname_userzone);
        sexView = (TextView) findViewById(R.id.sex_tv_userzone);
        signatureView = (TextView) findViewById(R.id.userzone_qianming);
        sexLayout = (LinearLayout) findViewById(R.id.userzone_sex_ll);
        sexValueView = (TextView) findViewById(R.id.sex_tv_userzone);
        headIcon = (ImageView) findViewById(R.id.userzong_head_icon);


        photoList = (RecyclerView) findViewById(R.id.recyclerView);
        signatureLayout = (RelativeLayout) findViewById(R.id.qianming_Rl);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.gmaerecyclerviewswipeToLoadLayout);

        previewLayout = (RelativeLayout) findViewById(R.id.userzone_yulan);
        tipView = (TextView) findViewById(R.id.tv_tishi);
        editIcon = (ImageView) findViewById(R.id.iv_edit);
        img = (ImageView) findViewById(R.id.img);
        sexContainer = (LinearLayout) findViewById(R.id.userzone_sex_ll);
        icon2 = (ImageView) findViewById(R.id.iv2);
        interestContainer = (RelativeLayout) findViewById(R.id.userzone_interest);
        icon3 = (ImageView) findViewById(R.id.iv3);
        signatureLabel = (TextView) findViewById(R.id.userzone_qianming);
        icon4 = (ImageView) findViewById(R.id.iv4);
        addText = (TextView) findViewById(R.id.tv_tianjia);
        backLayout = (LinearLayout) findViewById(R.id.userzone_back);
        nickNameLayout = (LinearLayout) findViewById(R.id.userzone_nickName_LL);
        circleLayout = (LinearLayout) findViewById(R.id.userzone_quanzi);
        bottomLayout = (LinearLayout) findViewById(R.id.userzone_bottom);
        photoCountView = (TextView) findViewById(R.id.userzone_photo_cout);


        // The article link and the bottom action bar start hidden; enterEditMode shows the article
        // link, and the bottom bar is shown only for other users.
        circleLayout.setVisibility(View.GONE);


        bottomLayout.setVisibility(View.GONE);
        sendLayout = (LinearLayout) findViewById(R.id.userzone_fasong);
        addFriendLayout = (LinearLayout) findViewById(R.id.userzone_addfriend);
        friendLayout = (LinearLayout) findViewById(R.id.userzone_haoyou);
        agreeContainer = (LinearLayout) findViewById(R.id.userzone_agree_LL);
        // tabLayouts holds the four mutually exclusive bottom tabs, and showTab keeps exactly one
        // of them visible. The list field is initialised at construction, before onCreate adds to
        // it.
        tabLayouts.add(sendLayout);
        tabLayouts.add(addFriendLayout);
        tabLayouts.add(friendLayout);
        tabLayouts.add(agreeContainer);

        agreeLayout = (RelativeLayout) findViewById(R.id.userzone_agree_Rl);
        disagreeLayout = (RelativeLayout) findViewById(R.id.userzone_disagree_Rl);
        sendFlowerLayout = (RelativeLayout) findViewById(R.id.user_sendflower);
        chatLayout = (RelativeLayout) findViewById(R.id.userzone_chatRl);


        // init photo list ...
        setupPhotoList();

        // set listeners
        reportLayout.setOnClickListener(this);

        tipView.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        interestLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        headIcon.setOnClickListener(this);
        previewLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        backgroundImage.setOnClickListener(this);
        backgroundImage.setClickable(false); // default not clickable
        sendLayout.setOnClickListener(this);
        addFriendLayout.setOnClickListener(this);
        agreeLayout.setOnClickListener(this);
        disagreeLayout.setOnClickListener(this);
        sendFlowerLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);

        flowersLayout.setOnClickListener(this);


        // other users' pages open in preview mode
        if (!isSelf) {
            // On another user's page this shows the action bar, switches to the read-only layout
            // (which also saves and reloads data), and asks for the relationship so the matching
            // tab appears.
            bottomLayout.setVisibility(View.VISIBLE);
            enterEditMode();
            handleFriendRequest(accessToken, targetUserId);
            reportLayout.setVisibility(View.VISIBLE);
        } else {
            reportLayout.setVisibility(View.GONE);
        }
        // The loading dialog shown here is dismissed by refreshFlowTags after a successful load,
        // by an error callback, or by the relationship callback, whichever runs first.
        showLoading();
        loadUserData(targetUserId);

        // load data
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during an upload is refused because loadUserData would rebuild photoPaths
                // while the upload threads still expect to swap local paths for URLs. Otherwise
                // pending label edits are saved before the reload overwrites the labels.
                if (isUploading) {
                    MessageUtils.showToast("图片上传中，请稍后刷新", Toast.LENGTH_SHORT);
                    refreshLayout.setRefreshing(false);
                } else {
                    saveProfile();
                    loadUserData(targetUserId);
                }


            }
        });
    }


    /**
     * Dims the whole activity window: 0.5 while the photo popup is open, and 1.0 again from
     * DismissListener.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.alpha = alpha;
        getWindow().setAttributes(wl);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private TextView signatureView;


    /**
     * The adapter is built on photoPaths itself, so later adds, removes and swaps on that list
     * appear after the matching notify call without passing a new list.
     */
    private void setupPhotoList() {
        photoList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        photoList.setLayoutManager(layoutManager);

        photoPaths = new ArrayList<>();

        photoAdapter = new DraggableImageAdapter(photoPaths);
        photoAdapter.setItemClickListener(photoClickListener);
        photoAdapter.setAddClickListener(addClickListener);
        photoList.setAdapter(photoAdapter);
        photoAdapter.setDragEnabled(true);
        for (int i = 0; i < 4; i++) {
        }

        photoAdapter.setItems(photoPaths);
        photoAdapter.notifyDataSetChanged();

        // set drag and swipe
        DragSwipeCallback callback = new DragSwipeCallback(this);
        DragSwipeHelper helper = new DragSwipeHelper(callback);
        helper.attachToRecyclerView(photoList);

        photoAdapter.setTouchHelper(helper);
        helper.setLongPressDragEnabled(false);
        helper.setItemViewSwipeEnabled(false);


    }


    /**
     * Restores full window opacity whenever the photo or sex popup closes, by any route.
     */
    class DismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);
        }
    }

    /**
     * show photo manager
     */
    private void showPhotoPopup(View parent, final int position, int popMode) {
        setWindowAlpha(0.5f);
        if (popupWindow != null && popupWindow.isShowing())
            return;

        LayoutInflater inflater = getLayoutInflater();
        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.view_popupwindow, null);

        // The popup is full width and content height, and it is focusable so it takes key and
        // touch input. The empty BitmapDrawable background is what lets a PopupWindow close on
        // outside touches and the back key on older platform versions.
        popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        popupWindow.setOnDismissListener(new DismissListener());

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.Popupwindow);

        int[] pos = new int[2];
        parent.getLocationOnScreen(pos);
        // Anchored at the window's bottom-left with a y offset of minus the tapped view's screen
        // top; for example, a view at y=600 gives an offset of -600.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, -pos[1]);

        deleteItem = (LinearLayout) layout.findViewById(R.id.popup_delete);
        choosePhotoItem = (LinearLayout) layout.findViewById(R.id.popup_photos);
        takePhotoItem = (LinearLayout) layout.findViewById(R.id.popup_tackPhoto);
        cancelItem = (LinearLayout) layout.findViewById(R.id.popup_cancle);
        userPopupLayout = (LinearLayout) layout.findViewById(R.id.userzone_popupwindow);
        sexPopupLayout = (LinearLayout) layout.findViewById(R.id.sex_popupwindow);
        manItem = (LinearLayout) layout.findViewById(R.id.popup_man);
        womanItem = (LinearLayout) layout.findViewById(R.id.popup_woman);

        cancelItem.setOnClickListener(this);

        // popMode picks the section: modeProfile shows delete, choose and camera, and modeSex
        // shows man and woman. bindPopupActions wires both sections either way.
        if (popMode == modeProfile) {
            userPopupLayout.setVisibility(View.VISIBLE);
            sexPopupLayout.setVisibility(View.GONE);
        } else if (popMode == modeSex) {
            userPopupLayout.setVisibility(View.GONE);
            sexPopupLayout.setVisibility(View.VISIBLE);
        }
        bindPopupActions(position);
    }

    /**
     * Each listener captures the tapped position, so every popup acts on the item it was opened
     * for.
     */
    private void bindPopupActions(final int position) {

        deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting removes the item locally and then sends the whole remaining list; the
                // loading toast opened here is closed by updateProfile's success callback.
                if (photoPaths != null && photoPaths.size() > 0) {

                    MessageUtils.showLoading(UserZoneActivity.this, "删除中···");

                    // dismiss popup menu
                    popupWindow.dismiss();

                    photoPaths.remove(position);
                    photoAdapter.notifyDataSetChanged();
                    submitPhotoList();
                }
            }

        });
        choosePhotoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting pendingIndex before picking makes onActivityResult replace this item
                // instead of appending.
                pendingIndex = position;
                pickPhotos(1);
                popupWindow.dismiss();
            }
        });

        takePhotoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // takePhoto records the position in the same way, so the camera result replaces
                // this item.
                takePhoto(position);
                popupWindow.dismiss();
            }
        });
        manItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both sex items change the label and then call saveProfile, which derives the
                // value to send from that label and sends it only if it differs from the loaded
                // sex.
                sexChoice = 1;
                sexValueView.setText("");
                popupWindow.dismiss();
                saveProfile();

            }
        });
        womanItem.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                sexChoice = 2;
                sexValueView.setText("");
                popupWindow.dismiss();
                saveProfile();
            }
        });
    }


    /*
     * 拍照所需要的工具
     * */
    private me.iwf.photopicker.d.a_2 cameraHelper;

    /**
     * The helper is created once and kept in a field because onActivityResult uses it again for
     * request code 1. The intent it returns is started with that code, and an IOException while
     * preparing it shows the no-camera message.
     */
    private void takePhoto(final int position) {
        try {
            if (cameraHelper == null) {
                cameraHelper = new me.iwf.photopicker.d.a_2(this);
            }
            Intent intent = cameraHelper.a();
            pendingIndex = position;
            startActivityForResult(intent, 1);
        } catch (IOException e) {
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Opens the photo picker with request code 255, limited to maxCount images, with camera and
     * GIF entries shown.
     */
    private void pickPhotos(int maxCount) {
        me.iwf.photopicker.PhotoPicker.builder()
                .setPhotoCount(maxCount)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .start(this, 255);
    }


    @Override
    protected void onDestroy() {
        // Pairs with the three register calls in onCreate.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the profile again on every resume, including the first resume right after
        // onCreate's own fetch; this path refreshes the tags and header but leaves photos and
        // signature to loadUserData.
        GameApi.getUserInfo(targetUserId).enqueue(new ResponseCallback<UserInfoResult>() {
            @Override
            public void onFailure(UserInfoResult result) {
                handleError(result);
            }

            @Override
            public void onSuccess(UserInfoResult result) {
                handleResult(result);
            }

            public void handleResult(UserInfoResult result) {
                if (result.getCode() == 0) {
                    interests = result.getData().getInterests();
                    refreshFlowTags();
                    updateUserInfo(result);

                }
            }

            public void handleError(UserInfoResult result) {
                AppUtils.handleErrorCode(UserZoneActivity.this, result.getCode(), result.getMessage());
            }
        });


    }


    /**
     * Fills the header from a profile response. It is called by both fetch callbacks and by the
     * UP_DATE_USER_INFO event, so result.getData() must be present.
     */
    public void updateUserInfo(UserInfoResult result) {

        nickName = result.getData().getNickname();

        nicknameView.setText(nickName);
        nickNameView.setText(nickName);
        userIdView.setText(result.getData().getUserId() + "");

        // A friend worth of 0 falls back to "1", so the add-friend dialog gets a non-zero value
        // after a load; for example, 0 gives "1" and 30 gives "30".
        if (String.valueOf(result.getData().getFriendWorth()) != null && result.getData().getFriendWorth() != 0 && !String.valueOf(result.getData().getFriendWorth()).equals("")) {
            worth = String.valueOf(result.getData().getFriendWorth());
        } else {
            worth = "1";
        }
        Log.e("=====worth====", "======worth====" + worth);
        sex = result.getData().getSex();
        // Sex 1 shows the man icon; every other value, including 0, shows the woman icon.
        if (sex == 1) {
            sexIcon.setImageResource(R.mipmap.man);
            sexView.setText("");
        } else {
            sexIcon.setImageResource(R.mipmap.woman);
            sexView.setText("");
        }

        Resources res = getResources();
        // The level drawable is looked up by name, so level 3 resolves to the drawable named
        // level_3 in this package. getIdentifier returns 0 when no such drawable exists.
        Bitmap bmp = BitmapFactory.decodeResource(res, res.getIdentifier("level_" + LevelUtils.toLevel(result.getData().getPoint()), "drawable", getPackageName()));
        pointIcon.setImageBitmap(bmp);

        int vipLevel = VipLevel.calculateLevel(Integer.valueOf(result.getData().getVip()));

        // VIP level 0 hides the badge; levels 1 to 10 index vipIcons from 0, so level 4 shows
        // vip4.
        if (vipLevel == 0) {
            vipIcon.setVisibility(View.GONE);
        } else {
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setImageResource(vipIcons[vipLevel-1]);
        }

        String avarta = result.getData().getAvatar();
        ImageLoader.loadAvatar(headIcon, avarta);
        flowerNumberView.setText(String.valueOf(result.getData().getFlower()));

        ImageLoader.loadThumbnail(backgroundImage, result.getData().getCover());


    }

    /**
     * Ten badges, indexed by VIP level minus one.
     */
    private int[] vipIcons = {R.drawable.vip1, R.drawable.vip2, R.drawable.vip3, R.drawable.vip4, R.drawable.vip5,
            R.drawable.vip6, R.drawable.vip7, R.drawable.vip8, R.drawable.vip9, R.drawable.vip10};


    /**
     * Main profile load: keeps the whole response in userInfo even on a non-zero code, and on code
     * 0 rebuilds the photo strip, header, signature and tags in that order. refreshFlowTags
     * dismisses the loading dialog, and both the code-0 branch and the error path stop the
     * pull-to-refresh spinner.
     */
    private void loadUserData(String targetUserId) {
        GameApi.getUserInfo(targetUserId).enqueue(new ResponseCallback<UserInfoResult>() {
            @Override
            public void onFailure(UserInfoResult result) {
               handleError(result);
            }

            @Override
            public void onSuccess(UserInfoResult result) {
               handleResult(result);
            }

            public void handleResult(UserInfoResult result) {
                userInfo = result;
                if (result.getCode() == 0) {
                    updatePhotoList(result.getData());
                    updateUserInfo(result);
                    interests = result.getData().getInterests();
                    signature = result.getData().getPersonLabel();
                    setSignature(signature);
                    refreshFlowTags();
                    refreshLayout.setRefreshing(false);
                }
            }

            public void handleError(UserInfoResult result) {
                hideLoading();
                refreshLayout.setRefreshing(false);
                AppUtils.handleErrorCode(UserZoneActivity.this, result.getCode(), result.getMessage());
            }
        });
    }


    /**
     * Refills photoPaths in place so the adapter, which holds the same list, shows the server
     * order. With no photos the avatar becomes the only item: photos [] with avatar A gives [A].
     */
    private void updatePhotoList(UserInfoResult.UserInfo2 userInfo) {

        String[] photos = userInfo.getPhotos();
        photoPaths.clear();
        if (photos.length == 0) {
            photoPaths.add(userInfo.getAvatar());
        } else {
            for (int i = 0; i < photos.length; i++) {
                photoPaths.add(photos[i]);
                Log.v("", photos[i]) ;
            }
        }


        photoAdapter.notifyDataSetChanged();

    }

    private void setSignature(String signature) {
        signatureView.setText(signature);

    }


    /**
     * Each interest is text of the form "name=level": the part before '=' is the label, and level
     * 1, 2 or 3 picks one of three backgrounds, so "Music=2" shows Music on the second shape. Any
     * other level leaves the default background. The array is parsed only when its first entry
     * contains '=', and the loading dialog is hidden whether or not any tags were added.
     */
    private void refreshFlowTags() {
        tagFlowLayout.removeAllViews();

        // 接收到用户兴趣标签时执行方法
        if (interests.length != 0 && interests[0].contains("=")) {
            for (int i = 0; i < interests.length; i++) {
                String[] split = interests[i].split("=");
                int i1 = Integer.parseInt(split[1]);
                TextView textView = new TextView(this);
                //动态添加textview
                textView.setText(split[0]);
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(5, 5, 5, 5);
                textView.setTextSize(14);
                switch (i1) {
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
                tagFlowLayout.addView(textView);
            }
        }
        hideLoading();

    }

    /**
     * 隐藏加载框
     */
    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示加载框
     */
    protected void showLoading() {
        // Created lazily once and reused, so show and hide may be called repeatedly.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(UserZoneActivity.this);
        }
        loadingDialog.show();
    }


    /**
     * Asks the server for the relationship with userId and turns the numeric data string into a
     * tab through onFriendResult; for example, "4" shows the friends tab. Both callbacks hide the
     * loading dialog, which the add-friend flow shows before calling this method.
     */
    private void handleFriendRequest(String accessToken, String userId) {
        GameApi.getCurRelationship(accessToken, userId).enqueue(new ResponseCallback<StringResult>() {
            @Override
            public void onFailure(StringResult result) {
                handleError(result);
            }

            @Override
            public void onSuccess(StringResult result) {
                handleResult(result);
            }

            public void handleResult(StringResult result) {
                hideLoading();
                if (result.getCode() == 0) {
                    onFriendResult(Integer.valueOf(Integer.parseInt(result.getData())));
                }
            }

            public void handleError(StringResult result) {
                hideLoading();
                AppUtils.handleErrorCode(UserZoneActivity.this, result.getCode(), result.getMessage());
            }
        });
    }


    /**
     * Replies to a pending friend request with the agree value from onClick (1 from the agree
     * button, 2 from disagree). On code 0 it re-reads the relationship so the tabs follow the new
     * state.
     */
    private void setFriendStatus(String accessToken, String targetUserId2, int agree) {
        GameApi.addRelationshipReply(accessToken, targetUserId2, agree).enqueue(new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                if (result.getCode() == 0) {
                    handleFriendRequest(UserZoneActivity.this.accessToken, UserZoneActivity.this.targetUserId);
                }
            }

            @Override
            public void onFailure(BaseResponse result) {
                AppUtils.handleErrorCode(UserZoneActivity.this, result.getCode(), result.getMessage());
            }
        });
    }


    /**
     * Maps the relationship code to one tab: 0, 1 and 3 offer adding, 2 shows agree/disagree, and
     * 4 shows the friends tab and is the only case that sets isFriend true. Unknown codes leave
     * the tabs as they were.
     */
    public void onFriendResult(Integer result) {
        switch (result) {
            case 0:
                showTab(addFriendLayout);
                isFriend = false;
                break;
            case 1:
                showTab(addFriendLayout);
                isFriend = false;
                break;
            case 2:
                showTab(agreeContainer);
                isFriend = false;
                break;
            case 3:
                showTab(addFriendLayout);
                isFriend = false;
                break;
            case 4:
                showTab(friendLayout);
                isFriend = true;
                break;
            default:
                break;

        }
    }

    List<LinearLayout> tabLayouts = new ArrayList<>();

    /**
     * Compares by reference, so passing a layout outside tabLayouts hides all four tabs.
     */
    private void showTab(LinearLayout allowShow) { // 显示某个layout
        for (LinearLayout layout : tabLayouts) {
            if (layout == allowShow) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
        }
    }

    ArrayList<String> headList = new ArrayList<>();
    String selectedDialogText = null;
    /**
     * True from the start of uploadPhotos until every upload succeeds or uploadEnded reports a
     * failure; the pull-to-refresh handler refuses to reload while it is set.
     */
    boolean isUploading = false;

    @Override
    public void onClick(View v) {
        // One dispatcher for the page controls, the photo popup's cancel item and the send-flower
        // dialog items, all registered with this listener; the dialog ids arrive only after those
        // dialogs are inflated.
        switch (v.getId()) {
            case R.id.tv_tishi:
                selectPhotosForAvatar();
                break;
            case R.id.userzong_head_icon:
                onHeadClick();
                break;
            case R.id.activity_user_zone_flowers:
                Intent intent = new Intent(context, FlowersListActivity.class);
                intent.putExtra("user_id", String.valueOf(targetUserId));
                startActivity(intent);
                break;
            case R.id.userzone_quanzi:
                Intent intent0 = new Intent(this, MyArticlesTwoActivity.class);
                intent0.putExtra("class_id", String.valueOf(targetUserId));
                startActivity(intent0);
                break;
            case R.id.userzone_nickName_LL:
                // 昵称设置
                showNicknameDialog();
                break;
            case R.id.userzone_sex_ll:

                // 性别改变
                showPhotoPopup(v, 0, modeSex);
                break;
            case R.id.userzone_interest:
                Intent intent6 = new Intent(this, UserSpaceInterActivity.class);
                intent6.putExtra("mInterests", interests);
                startActivity(intent6);
                break;
            case R.id.qianming_Rl:
                showSignatureDialog();
                break;
            case R.id.user_sendflower:
                // 显示送花dialog
                showSendFlowerDialog();
                break;
            case R.id.userzone_chatRl:
                Intent intentchat = new Intent(this, ChatActivity.class);
                intentchat.putExtra("userId", targetUserId);
                startActivity(intentchat);
                break;
            case R.id.userzone_disagree_Rl:
                // 2 declines and 1 accepts the pending request.
                setFriendStatus(accessToken, targetUserId, 2);
                break;
            case R.id.userzone_agree_Rl:
                setFriendStatus(accessToken, targetUserId, 1);
                break;
            case R.id.userzone_addfriend:

                // The dialog is built from the friend worth and nickname of the last profile load.
                // Its send action shows loading, asks GameRoomNavigator to add the friend and
                // re-reads the relationship, whose callback hides the loading dialog.
                addFriendDialog = new SendFlowersDialog(context, worth, nickName);
                addFriendDialog.setSendListener(new SendFlowersDialog.SendListener() {
                    @Override
                    public void onSend(View view) {
                        showLoading();
                        addFriendDialog.dismiss();
                        GameRoomNavigator.addFriend(context, accessToken, targetUserId);
                        handleFriendRequest(accessToken, targetUserId);
                    }
                });


                break;
            case R.id.userzone_back:
                onBackPressed();
                break;
            case R.id.userzone_yulan:
                // The preview row switches the own page into the read-only layout.
                enterEditMode();
                break;
            case R.id.userzone_jubao:
                reportUser();
                break;
            case R.id.dialog_cancle:
                if (sendFlowerDialog != null) {
                    sendFlowerDialog.dismiss();
                }

                break;
            // The six amount options share selectFlowerOption, which marks one as selected and
            // updates the coin total.
            case R.id.dialog_tv1:
                selectFlowerOption(flowerOption1View);

                break;
            case R.id.dialog_tv2:
                selectFlowerOption(flowerOption2View);
                break;
            case R.id.dialog_tv3:
                selectFlowerOption(flowerOption3View);
                break;
            case R.id.dialog_tv4:
                selectFlowerOption(flowerOption4View);
                break;
            case R.id.dialog_tv5:
                selectFlowerOption(flowerOption5View);
                break;
            case R.id.dialog_tv6:
                selectFlowerOption(flowerOption6View);
                break;
            case R.id.dialog_fasong:

                sendFlowers();
                break;
            case R.id.popup_cancle:

                popupWindow.dismiss();
                break;

        }
    }

    /**
     * The report dialog receives rawUserId and isFriend; only its blacklist action is handled
     * here, which calls blacklistUser and closes the dialog.
     */
    private void reportUser() {
        giftDialog = new ReportDialog(context, null, rawUserId, 888, 5, isFriend);
        giftDialog.setCanceledOnTouchOutside(false);

        giftDialog.show();

        // 点击黑名单
        giftDialog.setBlackListListener(new ReportDialog.BlackListListener() {
            @Override
            public void onBlackClick(View v) {

                blacklistUser(accessToken, String.valueOf(rawUserId));
                giftDialog.dismissDialog();
            }
        });
    }

    /**
     * Removes the server relationship. On success it also deletes the Hyphenate conversation with
     * its messages and the chat contact, logs a failing contact delete without stopping, and
     * re-reads the relationship to refresh the tabs.
     */
    private void blacklistUser(String accessToken, final String userId) {

        GameApi.deleteRelationship(accessToken, userId).enqueue(new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                // 环信接口方法删除
                EMClient.getInstance().chatManager().deleteConversation(userId, true);
                try {
                    EMClient.getInstance().contactManager().deleteContact(userId);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                MessageUtils.showToast("好友拉黑成功", Toast.LENGTH_LONG);
                handleFriendRequest(UserZoneActivity.this.accessToken, userId);
            }

            @Override
            public void onFailure(BaseResponse result) {
            }
        });
    }


    /**
     * Sends selectedFlowerIndex as the gift value to targetUserId. On code 0 the dialog closes, a
     * non-zero code leaves it open, and a failure shows the server message.
     */
    private void sendFlowers() {
        GameApi.sendGift(accessToken, selectedFlowerIndex, targetUserId, targetUserId, 2).enqueue(new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                if (result.getCode() == 0) {
                    MessageUtils.showToast("", Toast.LENGTH_LONG);
                    sendFlowerDialog.dismiss();

                }
            }

            @Override
            public void onFailure(BaseResponse result) {
                MessageUtils.showToast(result.getMessage(), Toast.LENGTH_LONG);
            }
        });
    }


    ArrayList<TextView> flowerOptionViews = new ArrayList<>();

    /**
     * Scans the registered option views and marks only the tapped one as selected. The first
     * element of the split option text is parsed as the amount, and the coin cost is ten times
     * that value, so 3 gives 30; text whose first element is not digits makes parseInt throw.
     */
    public void selectFlowerOption(TextView flowerText) {
        for (TextView textView : flowerOptionViews) {
            if (textView.equals(flowerText)) {
                textView.setSelected(true);
                selectedDialogText = (String) textView.getText();
                String[] split = selectedDialogText.split("");
                selectedFlowerIndex = Integer.parseInt(split[0]);
                Log.e("dialogText=====", split[0]);
                selectedAmount = String.valueOf(selectedFlowerIndex * 10);
                coinCountView.setText(selectedAmount);
            } else {
                textView.setSelected(false);

            }
        }
    }

    /**
     * Builds a new dialog on each call, and setContentView must follow show(). The option views
     * are registered and routed to onClick, and option 1 is preselected so a send has an amount.
     * Nickname and avatar come from userInfo when it is loaded, and loadFlowerCount fills the
     * viewer's own count asynchronously.
     */
    private void showSendFlowerDialog() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(UserZoneActivity.this).inflate(R.layout.dialog_send_flower, null);

        sendFlowerDialog = new AlertDialog.Builder(this).create();
        sendFlowerDialog.show();
        // 注意此处要放在show之后 否则会报异常
        sendFlowerDialog.getWindow().setContentView(view);
        sendFlowerDialog.setCanceledOnTouchOutside(false);
        giftCancelLayout = (RelativeLayout) view.findViewById(R.id.dialog_cancle);
        giftIcon = (ImageView) view.findViewById(R.id.dialog_icon);
        giftNameView = (TextView) view.findViewById(R.id.dialog_name);
        flowerOption1View = (TextView) view.findViewById(R.id.dialog_tv1);
        flowerOption2View = (TextView) view.findViewById(R.id.dialog_tv2);
        flowerOption3View = (TextView) view.findViewById(R.id.dialog_tv3);
        flowerOption4View = (TextView) view.findViewById(R.id.dialog_tv4);
        flowerOption5View = (TextView) view.findViewById(R.id.dialog_tv5);
        flowerOption6View = (TextView) view.findViewById(R.id.dialog_tv6);
        coinCountView = (TextView) view.findViewById(R.id.dialog_jinbi_count);
        flowerCountView = (TextView) view.findViewById(R.id.dialog_flower_count);
        sendButtonLayout = (RelativeLayout) view.findViewById(R.id.dialog_fasong);


        selectedDialogText = (String) flowerOption1View.getText();

        if (userInfo != null) {
            giftNameView.setText(userInfo.getData().getNickname());
            ImageLoader.loadAvatar(giftIcon, userInfo.getData().getAvatar());

        }


        flowerOptionViews.add(flowerOption1View);
        flowerOptionViews.add(flowerOption2View);
        flowerOptionViews.add(flowerOption3View);
        flowerOptionViews.add(flowerOption4View);
        flowerOptionViews.add(flowerOption5View);
        flowerOptionViews.add(flowerOption6View);


        giftCancelLayout.setOnClickListener(this);

        flowerOption1View.setOnClickListener(this);
        flowerOption2View.setOnClickListener(this);
        flowerOption3View.setOnClickListener(this);
        flowerOption4View.setOnClickListener(this);
        flowerOption5View.setOnClickListener(this);
        flowerOption6View.setOnClickListener(this);

        sendButtonLayout.setOnClickListener(this);

        selectFlowerOption(flowerOption1View);
        loadFlowerCount(accessToken);
    }

    /**
     * Empty input is refused with a toast; otherwise the label is updated and saveProfile sends it
     * if it differs from the loaded signature.
     */
    private void showSignatureDialog() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(UserZoneActivity.this).inflate(R.layout.dialog_qianming_setting, null);

        signatureDialog = new AlertDialog.Builder(this).create();
        signatureDialog.show();
        // 注意此处要放在show之后 否则会报异常
        signatureDialog.getWindow().setContentView(view);
        signatureDialog.setCanceledOnTouchOutside(false);
        signatureDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); // 让输入法可以弹出
        signatureEdit = (EditText) view.findViewById(R.id.editText_qianming);
        signatureCancelButton = (Button) view.findViewById(R.id.qianming_cancle);
        signatureConfirmButton = (Button) view.findViewById(R.id.qianming_confirm);


        signatureCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                signatureDialog.dismiss();
            }
        });
        signatureConfirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(signatureEdit.getText().toString().length()<1){

                    MessageUtils.showToast("个性签名不能为空",Toast.LENGTH_LONG);

                }else {
                    signatureView.setText(signatureEdit.getText().toString());
                    signatureDialog.dismiss();
                    saveProfile();
                }
            }
        });
    }





    /**
     * Reads the signed-in user's profile, not the viewed one, to show how many flowers they hold;
     * flowerCountView must already be inflated by showSendFlowerDialog.
     */
    private void loadFlowerCount(final String accessToken) {
        GameApi.getMyInfo(accessToken).enqueue(new ResponseCallback<UserInfoResult>() {
            @Override
            public void onFailure(UserInfoResult result) {
                handleError(result);
            }

            @Override
            public void onSuccess(UserInfoResult result) {
                handleResult(result);
            }

            public void handleResult(UserInfoResult result) {
                if (result.getCode() == 0) {
                    receivedFlowers = result.getData().getMyFlower();
                    flowerCountView.setText(String.valueOf(receivedFlowers));
                }
            }

            public void handleError(UserInfoResult result) {
                AppUtils.handleErrorCode(UserZoneActivity.this, result.getCode(), result.getMessage());
            }
        });


    }

    // 编辑昵称
    private void showNicknameDialog() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(UserZoneActivity.this).inflate(R.layout.dialog_nickname_setting, null);

        nicknameDialog = new AlertDialog.Builder(this).create();
        nicknameDialog.show();
        // 注意此处要放在show之后 否则会报异常
        nicknameDialog.getWindow().setContentView(view);
        nicknameDialog.setCanceledOnTouchOutside(false);
        nicknameDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); // 让输入法可以弹出
        nicknameEdit = (EditText) view.findViewById(R.id.editText_nickname);
        nicknameCancelButton = (Button) view.findViewById(R.id.nickname_cancle);
        nicknameConfirmButton = (Button) view.findViewById(R.id.nickname_confirm);
        // The hint shows the current nickname; on confirm, saveProfile sends the new text only
        // when it differs from the loaded nickName.
        nicknameEdit.setHint(nicknameView.getText());


        nicknameCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(nicknameDialog!=null) {
                    nicknameDialog.dismiss();
                }
            }
        });
        nicknameConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String nickname = nicknameEdit.getText().toString();
                // Only an empty name is refused here.
                if (nickname.length() == 0) {
                    MessageUtils.showToast("姓名长度为1-8位字符", Toast.LENGTH_LONG);
                } else if (nickname.length() > 0) {
                    nicknameView.setText(nickname);
                    nicknameDialog.dismiss();
                    saveProfile();
                }
            }
        });
    }




    /**
     * Switches to the read-only layout. Pending label edits are saved first and data is reloaded;
     * then editing controls are hidden or disabled, pull-to-refresh is turned off and dragging is
     * disabled. For other users the list gets a 48dp bottom margin so the action bar does not
     * cover it.
     */
    private void enterEditMode() {
        // switch to preview mode
        saveProfile();
        loadUserData(targetUserId);
        circleLayout.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.GONE);
        editIcon.setVisibility(View.GONE);
        sexContainer.setVisibility(View.GONE);
        nickNameLayout.setVisibility(View.GONE);
        signatureLayout.setEnabled(false);
        interestContainer.setEnabled(false);
        icon3.setVisibility(View.GONE);
        icon4.setVisibility(View.GONE);
        addText.setVisibility(View.GONE);
        refreshLayout.setEnabled(false);

        tipView.setClickable(false);
        if (isSelf) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            // 调整bottom控件 显示到对应位置
            ((LinearLayout.LayoutParams) refreshLayout.getLayoutParams()).setMargins(0, 0, 0, dpToPx(48));

        }
        previewLayout.setVisibility(View.GONE);

        isEditMode = false;
        // update drag state
        photoAdapter.setDragEnabled(false);
        photoAdapter.notifyDataSetChanged();

    }

    /**
     * Reverses enterEditMode for the own page: editing controls return, pull-to-refresh is enabled
     * and photos become draggable again. onBackPressed calls it when the preview row is hidden;
     * unlike enterEditMode, it neither saves nor reloads.
     */
    private void exitEditMode() {
        // back to edit mode
        circleLayout.setVisibility(View.GONE);

        tipView.setVisibility(View.VISIBLE);
        editIcon.setVisibility(View.VISIBLE);
        sexContainer.setVisibility(View.VISIBLE);
        nickNameLayout.setVisibility(View.VISIBLE);
        signatureLayout.setEnabled(true);
        interestContainer.setEnabled(true);

        icon3.setVisibility(View.VISIBLE);
        icon4.setVisibility(View.VISIBLE);
        addText.setVisibility(View.VISIBLE);
        backgroundImage.setClickable(false);
        refreshLayout.setEnabled(true);

        tipView.setClickable(true);
        headIcon.setClickable(true);
        if (isSelf) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            // 调整bottom控件 显示到对应位置
            ((LinearLayout.LayoutParams) refreshLayout.getLayoutParams()).setMargins(0, 0, 0, dpToPx(48));
        }
        previewLayout.setVisibility(View.VISIBLE);

        isEditMode = true;
        photoAdapter.setDragEnabled(true);
        photoAdapter.notifyDataSetChanged();

    }

    /**
     * In edit mode the avatar opens a one-photo picker (request 233) whose result is cropped. In
     * read-only mode the viewer opens with the last uploaded avatar URL if there is one, else the
     * loaded avatar, and with no list when neither is known.
     */
    private void onHeadClick() {

        if (isEditMode) {

            // pick one photo
            me.iwf.photopicker.PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setShowCamera(true)
                    .setShowGif(true)
                    .setPreviewEnabled(false)
                    .start(this, 233);
        } else {
            headList.clear();
            Intent intent = new Intent(context, LookPhotoActivity.class);
            intent.putExtra("class_posion", 0);
            intent.putExtra("show_textview", false);
            if (headPath != null) {
                headList.add(headPath);
                intent.putStringArrayListExtra("class_json", headList);
                Log.e("mHeadPath========", headPath);

            } else if (userInfo != null) {
                headList.add(userInfo.getData().getAvatar());
                Log.e("SPACE_BG========", "" + userInfo.getData().getCover());
                intent.putStringArrayListExtra("class_json", headList);
            }
            startActivity(intent);
        }
    }


    /**
     * Picks one photo with request code 244, which onActivityResult crops to a 420 by 300
     * rectangle.
     */
    private void selectPhotosForAvatar() {
        me.iwf.photopicker.PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .start(this, 244);
    }


    /**
     * Converts dp to pixels with the display density; for example, 48dp at density 2.0 gives 96px,
     * and the cast drops any fraction.
     */
    private int dpToPx(int i) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, getResources().getDisplayMetrics());
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 233 crops the chosen photo square at 300 by 300, and 244 crops it to 420 by 300;
        // both use the first selected path.
        if (resultCode == RESULT_OK && requestCode == 233) {
            if (data != null) {
                ArrayList<String> selectedPhotos = data
                        .getStringArrayListExtra("SELECTED_PHOTOS");
                photoUri = Uri.fromFile(new File(selectedPhotos.get(0)));
                ImageCropper.startCrop(UserZoneActivity.this, photoUri, 300, 300);
            }
        } else if (resultCode == RESULT_OK && requestCode == 244) {
            if (data != null) {
                data.getStringExtra("output");
                ArrayList<String> selectedPhotos = data
                        .getStringArrayListExtra("SELECTED_PHOTOS");
                photoUri = Uri.fromFile(new File(selectedPhotos.get(0)));
                ImageCropper.cropRect(UserZoneActivity.this, photoUri, 420, 300);
            }
        } else if (resultCode == RESULT_OK && requestCode == 255) {
            if (data != null) {
                selectedPhotos = data
                        .getStringArrayListExtra("SELECTED_PHOTOS");
                // A replace (pendingIndex set by the popup) writes the first picked path over that
                // slot, while append mode adds every path, so 2 picked with 4 listed gives 6.
                // Local paths show at once and are swapped for server URLs when the batch finishes
                // uploading.
                if (pendingIndex != 110) {

                    photoPaths.set(pendingIndex, selectedPhotos.get(0));

                } else if (pendingIndex == 110) {   // 插入多个photoPath
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        photoPaths.add(selectedPhotos.get(i));
                    }
                }

                photoAdapter.notifyDataSetChanged();
                if (selectedPhotos.size() > 0) {
                    // upload
                    uploadPhotos();
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 1) {
            // The helper's path becomes the only entry of selectedPhotos, so the same
            // replace-or-append and upload steps as a gallery pick follow.
            Log.v("ImageCaptureManager", "" + cameraHelper.c());
            String path = cameraHelper.c();
            if (selectedPhotos != null) {
                selectedPhotos.clear();
            } else {
                selectedPhotos = new ArrayList<>();
            }
            selectedPhotos.add(path);
            if (pendingIndex != 110) {
                photoPaths.set(pendingIndex, selectedPhotos.get(0));

            } else if (pendingIndex == 110) {   // 插入图片
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    photoPaths.add(selectedPhotos.get(i));
                }
            }

            photoAdapter.notifyDataSetChanged();
            if (selectedPhotos.size() > 0) {
                // upload
                uploadPhotos();
            }
        }

        if (resultCode == RESULT_OK && requestCode == 998) {
            if (data != null) {
                data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
        }
        // Crop results for requests 3 and 4 are read from the bitmap in the "data" extra without
        // checking resultCode, so the null checks on data, extras and the bitmap decide whether
        // anything is uploaded. The file is named with the current time in milliseconds; 3 uploads
        // through uploadImage and 4 through uploadImageWithToken.
        if ((requestCode == 3) || (requestCode == 4 && null != data)) {
            if (data != null) {
                // 拿到剪切数据
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    if (photo != null) {

                        String filename = String.valueOf(System.currentTimeMillis());

                        if (requestCode == 3) {
                            RequestUtils.uploadImage(photo, "", filename, accessToken);
                        } else if (requestCode == 4) {
                            RequestUtils.uploadImageWithToken(photo, "", filename, accessToken);

                        }
                    }
                }
            }
        }


    }

    /**
     * Starts one coordinator thread that walks selectedPhotos and waits one second after each
     * item. Each item normally ends in one uploadEnded call, made directly when the file cannot be
     * decoded or from its uploadPhoto thread. The counters are reset before the thread starts so
     * an earlier batch is not counted.
     */
    private void uploadPhotos() {

        MessageUtils.showLoading(this, "");
        isUploading = true; // 表示开始上传
        uploadedUrls.clear();
        failedUploads = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    // token
                    String stamp = String.valueOf(System.currentTimeMillis());
                    // Each request carries a token built from the current millisecond timestamp
                    // and its MD5 hash from HashAlgorithm.
                    String token = "" + stamp + "&ptoken=" + HashAlgorithm.MD5.hash("" + stamp);
                    byte[] bytes = BitmapUtils.readFileBytes(selectedPhotos.get(i));
                    Movie movie = Movie.decodeByteArray(bytes, 0, bytes.length);
                    // a decodable Movie (e.g. GIF) is uploaded as the original file
                    if (movie != null) {
                        uploadPhoto(new File(selectedPhotos.get(i)), token);

                    } else {
                        // Other images are decoded at reduced size and saved again as a temporary
                        // JPEG; an undecodable file counts as a failed upload.
                        Bitmap bitmap = null;
                        bitmap = BitmapUtils.decodeSampledBitmap(selectedPhotos.get(i));

                        if (bitmap != null) {
                            File jpegTrueFile = BitmapUtils.saveTempJpeg(bitmap);
                            uploadPhoto(jpegTrueFile, token);
                        } else {
                            uploadEnded(null);
                        }
                    }
                    try {
                        // The pause spaces out the starts of the parallel upload threads.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * Posts the file as the multipart part "file" on its own thread. A response with code 0
     * records the returned path through uploadEnded as a success; a null response, unparsable JSON
     * or another code records a failure. Only the call that completes an all-successful batch
     * updates photoPaths on the UI thread and then sends the list with submitPhotoList.
     */
    private void uploadPhoto(File file, final String token) {
        FileBody fileBody;
        final MultipartEntity reqEntity = new MultipartEntity();
        fileBody = new FileBody(file);
        reqEntity.addPart("file", fileBody);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // upload photo to the server
                HttpClient.UploadResponse result = HttpClient.upload(token, null, reqEntity);
                boolean uploaded = false;
                if (result != null) {
                    String string = StringUtils.decode(result.getBody());
                    JSONObject object = null;
                    try {
                        object = new JSONObject(string);
                        if (object.optInt("code") == 0 && object.optString("data") != null) {

                            String upPicPath = object.optString("data");
                            if (!upPicPath.startsWith("http")) {
                                upPicPath = "" + upPicPath;
                            }
                            Log.v("-------", "" + upPicPath);
                            uploaded = true;
                            if (uploadEnded(upPicPath)) {
                                Log.v("-------", "---------全部图片上传成功");
                                Log.v("-------", "upLoadPicPath的长度" + uploadedUrls.size());

                                // isUploading is cleared here, on the worker thread, as soon as
                                // the last success arrives.
                                isUploading = false;

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 在主线程改动适配器的列表
                                        if (pendingIndex != 110) {  // 单个图片上传
                                            // Replace mode puts the batch's only URL into the slot
                                            // and returns pendingIndex to append mode.
                                            photoPaths.set(pendingIndex, uploadedUrls.get(0));
                                            pendingIndex = 110;
                                        } else if (pendingIndex == 110) {   // 插入多个photoPath
                                            photoPaths.removeAll(selectedPhotos);  // 删除本地数据
                                            photoPaths.addAll(uploadedUrls);       // 替换为上传后的地址
                                        }
                                        // 更新界面
                                        submitPhotoList();
                                    }
                                });


                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Any path that did not record a success records one failure, so the batch total
                // is still reached.
                if (!uploaded) {
                    uploadEnded(null);
                }
            }
        }).start();
    }

    /**
     * 记下一张图片上传的结束（url为null表示失败或跳过）。全部成功时返回true；
     * 全部结束但有失败时关闭加载框、提示失败并重新载入已保存的照片。
     */
    private synchronized boolean uploadEnded(String url) {
        // Synchronized because several upload threads call it at once and share the counter and
        // the URL list.
        if (url != null) {
            uploadedUrls.add(url);
        } else {
            failedUploads++;
        }
        // Fires once, on the call that brings the finished count up to the total: with 3 selected,
        // 2 URLs and 1 failure give 2+1 == 3, so the loading toast closes, pendingIndex resets and
        // the saved photos reload. The return is true only when all items finished without
        // failure, such as 3 URLs of 3.
        if (failedUploads > 0 && uploadedUrls.size() + failedUploads == selectedPhotos.size()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isUploading = false;
                    pendingIndex = 110;
                    MessageUtils.dismissLoading();
                    MessageUtils.showToast("上传失败", Toast.LENGTH_SHORT);
                    loadUserData(targetUserId);
                }
            });
        }
        return failedUploads == 0 && uploadedUrls.size() == selectedPhotos.size();
    }

    /**
     * Joins photoPaths with commas in display order, so [a, b, c] becomes "a,b,c", and sends only
     * the photos field through updateProfile. An empty list sends the literal "123" instead.
     */
    private void submitPhotoList() {
        StringBuilder s = new StringBuilder();
        if (photoPaths.size() > 0) {
            for (int i = 0; i < photoPaths.size(); i++) {
                if (i == photoPaths.size() - 1) {
                    s.append(photoPaths.get(i));
                } else {
                    s.append(photoPaths.get(i) + ",");

                }
            }
            photoPathsJoined = String.valueOf(s);
        } else {
            photoPathsJoined = "123";
        }

        Log.v("-------", "---------图片重新上传成功");
        updateProfile(this, this.accessToken, "", 0, null, null, null, null, photoPathsJoined);

    }

    /**
     * Static, so a caller can send a profile update without this activity's fields. On code 0 it
     * closes the MessageUtils loading shown by uploads and deletions; other codes show the server
     * message, and failures go to AppUtils.handleErrorCode.
     */
    public static void updateProfile(final Context context, final String accessToken, String nickname, int sex, String interests, String personLabel, String avatar, String cover, String photos) {
        GameApi.updateUser(accessToken, nickname, sex, interests, personLabel, avatar, cover, photos).enqueue(new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                if (result.getCode() == 0) {
                    MessageUtils.dismissLoading();
                } else {
                    MessageUtils.showToast(result.getMessage(), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(BaseResponse result) {
                AppUtils.handleErrorCode(context, result.getCode(), result.getMessage());
            }
        });
    }

    /**
     * @param eventType 变量
     * @param data      数据
     */
    @Override
    public void onDataChanged(EventType eventType, Object data) {
        // Avatar and cover events carry the uploaded URL as a String: the image is shown at once
        // and only that field is sent. headPath keeps the avatar URL so the read-only avatar
        // viewer shows the new one.
        if (EventType.POST_HEAD_OK.equals(eventType)) {
            headPath = (String) data;
            ImageLoader.loadAvatar(headIcon, headPath);
            updateProfile(this, accessToken, null, 0, null, null, headPath, null, null);

        }
        if (EventType.POST_BG_OK.equals(eventType)) {
            String BACK_PATH = (String) data;
            ImageLoader.loadThumbnail(backgroundImage, BACK_PATH);
            updateProfile(this, accessToken, null, 0, null, null, null, BACK_PATH, null);
        }
        if (EventType.UP_DATE_USER_INFO.equals(eventType)) {

            // UP_DATE_USER_INFO must carry a UserInfoResult, or the cast throws.
            updateUserInfo((UserInfoResult) data);
        }
    }

    /**
     * Runs only for the own page and sends only what differs from the last loaded profile. The
     * nickname becomes null when unchanged, the signature null when equal to the loaded one, and
     * sex 0 when the label matches the loaded value; nothing is sent when all three are unchanged.
     * signature must already be loaded before a non-empty label is compared with it.
     */
    private void saveProfile() {
        if (isSelf) {

            String mNickName = new String("");
            if (!TextUtils.isEmpty(nicknameView.getText()) && nicknameView.getText().toString().length() > 0) {
                mNickName = nicknameView.getText().toString();

                if (mNickName.equals(nickName)) {
                    mNickName = null;
                }
            }
            String mSignature = new String("");
            if (TextUtils.isEmpty(signatureView.getText())) {
                mSignature = "";
            } else if (!TextUtils.isEmpty(signatureView.getText())) {
                mSignature = signatureView.getText().toString();

                if (signature.equals(mSignature)) {
                    mSignature = null;

                }
            }

            int mSex = 0;
            // The sex label text is turned into 1 or 2, which is then zeroed if it equals the
            // loaded sex.
            if(sexView.getText().equals("")){

                mSex = 1;
            }else{
               mSex= 2;
            }
            if (sex == mSex) {
                mSex = 0;
            }

            if (mNickName != null || mSignature != null || mSex != 0) {

                updateProfile(this, accessToken, mNickName, mSex, null, mSignature, null, null, null);


            }


        }
    }

    @Override
    public void onBackPressed() {
        // Closes any upload or delete loading toast first, so a back press also clears it.
        MessageUtils.dismissLoading(); // support imediately back click. 取消网络请求时转回的提示框
        // On the own page in the read-only layout (preview row hidden), back returns to editing
        // instead of leaving; in every other case the activity handles back normally.
        if (isSelf && previewLayout.getVisibility() != View.VISIBLE) {
            if (isSelf && previewLayout.getVisibility() == View.GONE) {
                exitEditMode();
            }
        } else {
            super.onBackPressed();
        }
    }


}
