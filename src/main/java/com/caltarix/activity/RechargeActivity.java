/*
 * Runs the recharge screen: a two-column grid of six fixed packages, a choice between two payment
 * paths, and a buy button. The buy button creates a server order for the selected package and
 * hands it to AliPayHelper or to the WeChat SDK. Each onResume refetches the user's info and
 * compares the computed VIP level with a baseline. A rise opens a congratulations dialog whose
 * share link screenshots the screen, stamps a bottom image onto it and offers share popups. The
 * baseline, selected package and payment type are fields shared by click handlers and network
 * callbacks, and the dialog views must exist before buttonShare runs.
 */
package com.caltarix.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.adapter.RechargeBuyAdapter;
import com.caltarix.api.AliOrderApi;
import com.caltarix.api.WxOrderApi;
import com.caltarix.callback.UserInfoCallback;
import com.caltarix.lib.BaseApplication;
import com.caltarix.lib.PayMonney.AliPayHelper;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.StrokeListResult;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.model.WechatPayInfo;
import com.caltarix.lib.model.WechatPayResult;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.BitmapUtils;
import com.caltarix.lib.utils.ImageLoader;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.VipLevel;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.ui.BaseSlideClosableActivityV2;
import com.caltarix.widget.SpacingDecoration;
import com.caltarix.widget.share.VipQqSharePopup;
import com.caltarix.widget.share.VipSharePopup;
import com.caltarix.widget.share.VipUpSharePopup;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.model.RechargeModel;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RechargeActivity extends BaseSlideClosableActivityV2 implements View.OnClickListener, RechargeBuyAdapter.OnItemClickListener {


    /**
     * Created and registered in each onCreate; launchWechatPay uses it both to check payment
     * support and to send the PayReq.
     */
    private static IWXAPI wxApi;//微信API对象
    private RecyclerView payList;
    private Button buyButton;
    /**
     * Filled once by initRechargeModels; its indices are the adapter positions that
     * selectedPosition refers to.
     */
    private List<RechargeModel> rechargeModels;
    private RechargeBuyAdapter adapter;
    /**
     * Index into rechargeModels read by both pay methods; it stays 0, the first package, until an
     * item click matches a child.
     */
    private int selectedPosition;
    private ImageView bannerImage;
    private String accessToken;
    /**
     * Set by the WeChat order callback just before launchWechatPay reads it.
     */
    private WechatPayInfo prepayOrder;
    private RelativeLayout zfbPayLayout, aliPayLayout;
    /**
     * 0 routes the buy button to payByWechat and 1 to payByAli; it starts at 0, matching
     * aliPayLayout being selected in onCreate.
     */
    private int payType = 0;
    private int currentVipLevel;
    private CircleImageView userIcon;
    private ImageView levelImage;
    private TextView congraTextView;
    private TextView bonusTextView;
    private TextView shareTextView;
    private ImageView closeImage;
    private String userIconUrl;
    /**
     * Indexed by level minus one, so VIP level 1 maps to vip_level1 and level 10 to vip_level10;
     * fillCongratsDialog expects levels 1 to 10.
     */
    private int[] vipLevelIcons = {R.drawable.vip_level1, R.drawable.vip_level2, R.drawable.vip_level3, R.drawable.vip_level4,
            R.drawable.vip_level5, R.drawable.vip_level6, R.drawable.vip_level7, R.drawable.vip_level8, R.drawable.vip_level9, R.drawable.vip_level10};
    /**
     * This is the baseline level from loadVipLevel, or from the first current-level result if
     * that arrives first. showCongratsDialog raises it, so each new level is congratulated once.
     */
    int lastVipLevel = 0;
    /**
     * Stays false until either fetch of the user's info succeeds; while false, a fetched current
     * level becomes the baseline instead of being congratulated.
     */
    boolean baselineLoaded = false;
    int refreshCount = 0;
    private VipSharePopup shareDialog;
    private VipUpSharePopup posterDialog;
    /**
     * Screenshot with the bottom image drawn over it, built by buttonShare and passed to every
     * share popup.
     */
    private Bitmap shareBitmap;
    private Bitmap shareThumb;
    /**
     * Kept across shares so buttonShare can recycle the previous capture before taking a new one.
     */
    private Bitmap screenshot;
    private int screenHeight;
    /**
     * Dialog root found in showCongratsDialog; the share popups are shown anchored to it.
     */
    private LinearLayout dialogLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("账户充值");
        setContentView(R.layout.myfragment_recharge);
        rechargeModels = new ArrayList<>();
        // The app id must be registered with the WeChat SDK before sendReq can open a payment.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // RegisterActivity writes the token under this key after sign-up; it is null when none is
        // stored and is passed as is to every request here.
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);

        payList = (RecyclerView) findViewById(R.id.pay_list_recyclerView);
        buyButton = (Button) findViewById(R.id.pay_buy_bt);
        bannerImage = (ImageView) findViewById(R.id.rech_banner);
        zfbPayLayout = (RelativeLayout) findViewById(R.id.pay_by_zfb);
        aliPayLayout = (RelativeLayout) findViewById(R.id.pay_by_ali);

        // The list must be filled before the adapter is built over it, and the adapter must exist
        // before the setListener call below, or that call would hit null.
        initRechargeModels();
        updateSlidingHitRect();
        zfbPayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        adapter.setListener(this);

        // Matches the initial payType of 0.
        aliPayLayout.setSelected(true);
        loadBanner(accessToken);
        // This sets the baseline level, and onResume fetches the current level separately. While
        // no baseline is known, the current level becomes the baseline instead of opening the dialog.
        loadVipLevel(accessToken);
    }

    /**
     * Requests banners with argument 4 and shows only the first picture; a nonzero code or an
     * empty list leaves the banner image unchanged.
     */
    private void loadBanner(String token) {
        GameApi.getBanners(token, 4).enqueue(new ResponseCallback<StrokeListResult>() {
            @Override
            public void onFailure(StrokeListResult result) {
                AppUtils.handleErrorCode(RechargeActivity.this, result.getCode(), result.getMessage());
            }

            @Override
            public void onSuccess(StrokeListResult result) {
                if (result.getCode() == 0 && !result.getData().isEmpty()) {
                    Log.e("-----------", "===========");
                    String imageUrl = result.getData().get(0).getPic();
                    ImageLoader.loadThumbnail(bannerImage, imageUrl);
                }
            }
        });
    }

    /**
     * Sets the baseline from the user's VIP value when the code is 0, overwriting any baseline
     * loadUserInfo set first; on failure the baseline stays unset so loadUserInfo supplies it.
     */
    private void loadVipLevel(String token) {
        GameApi.getMyInfo(token).enqueue(new ResponseCallback<UserInfoResult>() {
            @Override
            public void onFailure(UserInfoResult result) {
            }

            @Override
            public void onSuccess(UserInfoResult result) {
                if (result.getCode() == 0) {
                    lastVipLevel = VipLevel.calculateLevel(result.getData().getVip());
                    baselineLoaded = true;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo(accessToken);
    }

    /**
     * Runs on every resume, so returning from a payment app refetches the level. Example: with
     * baseline 2, a payment lifts the level to 3, and the next resume sees 3 > 2 and opens the
     * dialog. The dialog raises the baseline to 3, so later resumes at 3 show nothing.
     */
    public void loadUserInfo(String token) {
        refreshCount++;
        GameApi.getMyInfo(token).enqueue(new ResponseCallback<UserInfoResult>() {
            @Override
            public void onFailure(UserInfoResult result) {
            }

            @Override
            public void onSuccess(UserInfoResult result) {
                if (result.getCode() == 0) {
                    userIconUrl = result.getData().getAvatar();
                    currentVipLevel = VipLevel.calculateLevel((result.getData().getVip()));
                   if (!baselineLoaded) {
                       lastVipLevel = currentVipLevel;
                       baselineLoaded = true;
                   } else if (currentVipLevel > lastVipLevel){
                       showCongratsDialog(currentVipLevel);
                   }
                    // Posted after every successful fetch, whether or not the level changed.
                    EventBus.getInstance().post(EventType.MY_FRAGMENT);
                }
            }
        });
    }

    /**
     * Records the new level before building the dialog so a later resume at the same level is not
     * congratulated again. The inflated views are kept in fields because fillCongratsDialog and
     * buttonShare use them. A click on shareTextView reaches buttonShare through onClick.
     */
    private void showCongratsDialog( final Integer level) {
        lastVipLevel = currentVipLevel;
        LinearLayout mDialogFargment = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.recharge_congra_dialog, null);
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        // The custom layout is set on the window after show(), replacing the dialog's default
        // content.
        mDialog.show();
        mDialog.getWindow().setContentView(mDialogFargment);
        mDialog.setCanceledOnTouchOutside(true);
        dialogLayout = (LinearLayout)mDialogFargment.findViewById(R.id.dialog_LL);
        userIcon = (CircleImageView) mDialogFargment.findViewById(R.id.recharge_user_icon);
        levelImage = (ImageView) mDialogFargment.findViewById(R.id.recharge_level);
        congraTextView = (TextView) mDialogFargment.findViewById(R.id.recharge_con_tv);
        bonusTextView = (TextView) mDialogFargment.findViewById(R.id.recharge_con_tv_bao);
        shareTextView = (TextView) mDialogFargment.findViewById(R.id.recharge_share);
        closeImage = (ImageView)mDialogFargment.findViewById(R.id.recharge_close_dialog);
        closeImage.setVisibility(View.VISIBLE);
        shareTextView.setOnClickListener(this);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        fillCongratsDialog(level);

    }

    /**
     * Loads the avatar URL saved by loadUserInfo and picks the badge as vipLevelIcons[level - 1];
     * for example, level 3 shows vip_level3 and the text VIP3.
     */
    private void fillCongratsDialog(Integer level) {
        Glide.with(BaseApplication.appContext).load(userIconUrl).into(userIcon);
        levelImage.setImageResource(vipLevelIcons[level - 1]);
        congraTextView.setText("恭喜你获得了VIP" + level + "称号！");
        bonusTextView.setText("您将获得VIP" + level + "专属每日礼包");

    }

    /**
     * Lays the packages out in two vertical staggered columns with spacing 10 and binds a new
     * RechargeBuyAdapter over rechargeModels.
     */
    private void updateSlidingHitRect() {
        payList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        payList.addItemDecoration(new SpacingDecoration(10));
        adapter = new RechargeBuyAdapter(this, rechargeModels);
        payList.setAdapter(adapter);
    }

    /**
     * Walks the currently attached child views and marks as selected only the one whose child
     * index equals the clicked position; that position becomes selectedPosition.
     */
    @Override
    public void onItemClick(View view, int position) {
        int count = payList.getChildCount();
        for (int i = 0; i < count; i++) {
            if (position == i) {
                payList.getChildAt(i).setSelected(true);
                selectedPosition = position;
            } else {
                payList.getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // pay_by_ali sets payType 0, which the buy button sends to payByWechat; pay_by_zfb sets 1,
        // which goes to payByAli. The two layouts' selected states are kept opposite.
        switch (view.getId()) {
            case R.id.pay_by_ali://微信充值
                payType = 0;
                aliPayLayout.setSelected(true);
                zfbPayLayout.setSelected(false);
                break;
            case R.id.pay_by_zfb://支付宝充值
                payType = 1;

                aliPayLayout.setSelected(false);
                zfbPayLayout.setSelected(true);
                break;
            case R.id.pay_buy_bt://充值按钮
                if (payType == 0) {
                    payByWechat();
                } else if (payType == 1) {
                    payByAli();
                }
                break;
            // Reached only from the share text inside the congratulations dialog, whose views
            // buttonShare needs.
            case R.id.recharge_share://分享
                buttonShare(view);
                break;
        }

    }

    /**
     * Sends the selected package's money count as a string along with the token; the returned
     * object is cast to WechatPayResult and its data goes to AliPayHelper.pay.
     */
    private void payByAli() {
        String money = String.valueOf(rechargeModels.get(selectedPosition).getMoneyCount());
        HashMap<String, String> params = new HashMap<>();
        params.put("token", accessToken);
        AliOrderApi.createOrder(money, params, new UserInfoCallback() {
            @Override
            public void onSuccess(Object object) {
                WechatPayResult alipayResult = (WechatPayResult) object;
                AliPayHelper.pay(alipayResult.getData(), RechargeActivity.this);
            }

            @Override
            public void onFailure(int errorCode, Object object) {

            }
        });

    }

    /**
     * Creates a server order for the selected package; the callback stores it in prepayOrder
     * before launchWechatPay reads it, so that order of steps must hold.
     */
    private void payByWechat() {

        String money = String.valueOf(rechargeModels.get(selectedPosition).getMoneyCount());
        HashMap<String, String> params = new HashMap<>();
        params.put("token", accessToken);
        WxOrderApi.createWxOrder(money, params, new UserInfoCallback() {
            @Override
            public void onSuccess(Object object) {
                prepayOrder = (WechatPayInfo) object;
                launchWechatPay();
            }

            @Override
            public void onFailure(int errorCode, Object object) {

            }
        });
    }


    /**
     * Compares the installed app's supported API level with a fixed minimum and, below it, only
     * shows a toast. Otherwise every PayReq field except appId comes from prepayOrder as the
     * server returned it.
     */
    private void launchWechatPay() {
        // 检查已安装的微信版本是否支持支付
        boolean wxSupportPay = wxApi.getWXAppSupportAPI() >= 570425345 ? true : false;
        if (!wxSupportPay) {
            Toast.makeText(this, "你的手机微信不支持支付，请更新微信后重试", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "获取订单中...", Toast.LENGTH_SHORT).show();
            PayReq req = new PayReq();
            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = prepayOrder.getPartnerId();
            req.prepayId = prepayOrder.getPrepayId();
            req.nonceStr = prepayOrder.getNonceStr();
            req.timeStamp = prepayOrder.getTimestamp();
            req.packageValue = prepayOrder.getPackageInfo();
            req.sign = prepayOrder.getSign();
            wxApi.sendReq(req);
        }
    }


    /**
     * Inserted at explicit indices 0 to 5, so list order equals adapter position and the value
     * held in selectedPosition.
     */
    private void initRechargeModels() {
        rechargeModels.add(0, new RechargeModel(6, 600, 0));
        rechargeModels.add(1, new RechargeModel(18, 1800, 60));
        rechargeModels.add(2, new RechargeModel(30, 3000, 150));
        rechargeModels.add(3, new RechargeModel(68, 6800, 680));
        rechargeModels.add(4, new RechargeModel(128, 12800, 1920));
        rechargeModels.add(5, new RechargeModel(298, 29800, 5960));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        selectedPosition = 0;
    }

    /**
     * Hides the close icon first so the drawing-cache capture of the root view excludes it. The
     * capture is recompressed by compressForShare. The bottom image is scaled to the capture's
     * width and 15/82 of its height, then merged over the bottom of the capture into shareBitmap.
     * Example: a 1080x1640 capture gets a 1080x300 strip drawn from y 1340 to its bottom edge.
     */
    public void buttonShare(View view) {
        closeImage.setVisibility(View.GONE);
        View rootView = view.getRootView();
        Bitmap bitmapTop;
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        // Bitmaps from an earlier share are recycled before being replaced.
        if (screenshot != null) {
            screenshot.recycle();
        }
        if (shareThumb != null) {
            shareThumb.recycle();
        }
        screenshot = compressForShare(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        bitmapTop = BitmapFactory.decodeResource(this.getResources(), R.drawable.vipk_levelup_erweima);
        int screentWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        int scaleHeight = screenshot.getHeight() * 15 / 82;
        bitmapTop = scaleBitmap(bitmapTop, screenshot.getWidth(), scaleHeight);
        shareBitmap = mergeBitmaps(screenshot, bitmapTop);
        // Scales the capture to 3/5 and crops a centred 270x390 region. Example: a 1080-wide
        // capture gives a 648-wide thumb and a crop starting at x 189. If the scaled width is not
        // over 270, it rescales from the display size instead.
        Bitmap thumb = scaleBitmap(screenshot, screenshot.getWidth() * 3 / 5, screenshot.getHeight() * 3 / 5);
        if (thumb.getWidth() - 270 > 0) {
            shareThumb = Bitmap.createBitmap(thumb, (thumb.getWidth() - 270) / 2, (thumb.getHeight() - 390) / 2, 270, 390);
        } else {
            thumb = scaleBitmap(screenshot, screentWidth * 3 / 5, screenHeight * 3 / 5);
            shareThumb = Bitmap.createBitmap(thumb, (thumb.getWidth() - 270) / 2, (thumb.getHeight() - 390) / 2, 270, 390);
        }
        shareDialog = new VipSharePopup(RechargeActivity.this, shareBitmap, "", screenshot);
        shareDialog.show(dialogLayout, getResources().getDisplayMetrics().widthPixels);
        // WeChat share opens a second popup with the same bitmaps, while QQ share first saves
        // shareBitmap to a file and passes that path.
        shareDialog.setWechatListener(new VipSharePopup.WeChatShareListener() {
            @Override
            public void onShareClick(View view) {
                posterDialog = new VipUpSharePopup(RechargeActivity.this, shareBitmap, "",
                        screenshot);
                posterDialog.show(dialogLayout,
                        getResources().getDisplayMetrics().widthPixels);
            }
        });
        shareDialog.setQqListener(new VipSharePopup.QqShareListener() {
            @Override
            public void onShareClick(View view) {
                String qqFilePath = BitmapUtils.saveBitmap(RechargeActivity.this, shareBitmap);
                new VipQqSharePopup(RechargeActivity.this, shareBitmap, qqFilePath,
                        screenshot).show(dialogLayout,
                        getResources().getDisplayMetrics().widthPixels);
            }
        });

    }

    //对图片进行压缩 image是要压缩的图片
    private Bitmap compressForShare(Bitmap image) {
        // Encodes at JPEG quality 100 and, if that exceeds 1024 KB, once more at 50. The bytes are
        // decoded twice with the same options, first for bounds only and then in full. The result
        // then goes through compressToLimit.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 把压缩后的数据存放到baos中
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // 如果压缩后图片大于1024kb,以50%的质量重新压缩
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            options = 50;
            // 这里压缩50%，把压缩后的数据存放到baos中
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(bais, null, newOpts);

        bitmap = compressToLimit(bitmap);

        return bitmap;
    }

    /**
     * Re-encodes in a loop until the JPEG is at most 100 KB, then returns a bitmap decoded from
     * those bytes, so dimensions stay the same but the quality loss is kept. The first pass inside
     * the loop reuses quality 100, then 90, 80 and so on; a 300 KB image that fits at 80 but not
     * at 90 takes three passes.
     */
    private Bitmap compressToLimit(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
        }
        byte[] bytes = baos.toByteArray();
        return BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, null);
    }

    /**
     * Copies the base bitmap into a new one of the same size and config, then draws the second
     * bitmap at x 0 and y height*67/82; with the 15/82 strip from buttonShare, it ends exactly at
     * the bottom edge.
     */
    private Bitmap mergeBitmaps(Bitmap shareBitmap, Bitmap iconBitmap) {
        Bitmap bitmap = Bitmap.createBitmap(shareBitmap.getWidth(), shareBitmap.getHeight(), shareBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(shareBitmap, new Matrix(), null);
        int top = shareBitmap.getHeight() * 67 / 82;
        canvas.drawBitmap(iconBitmap, 0, top, null);
        return bitmap;
    }

    /**
     * Scales each axis independently, by newWidth/width and newHeight/height, with filtering, so
     * the aspect ratio is not kept; 1080x1920 to 648x1152 uses a factor of 0.6 on both axes.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }
}
