/*
 * Confirms a coin purchase described by the "url" intent extra. onCreate parses that URL's query
 * string into payReturnData and shows the item body and price. It then calls updateSlidingHitRect
 * to show the coin balance from the cached user info. Tapping the pay view sends payReturnData
 * through RequestUtils.fetchData; on code 0 it posts the returned data on EventBus, refreshes the
 * user info and finishes. The other button opens RechargeActivity, and an isExit extra on a new
 * intent closes the screen.
 */
package com.caltarix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;
import android.widget.Button;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.callback.UserInfoCallback;
import com.caltarix.lib.model.EventBusData;
import com.caltarix.lib.model.PayReturnData;
import com.caltarix.lib.model.StringResult2;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.utils.CacheUtils;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.lib.utils.RequestUtils;
import com.caltarix.ui.BaseSlideClosableActivityV2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PurchaseActivity extends BaseSlideClosableActivityV2 implements View.OnClickListener {
    private String accessToken;
    private TextView commodityname;//商品名称
    private TextView paymonnry;
    private TextView havemonney;
    private TextView payrelativelayout;
    private Button indid;
    /**
     * Cached user info read in updateSlidingHitRect; null until the "UserInfo" cache entry exists.
     */
    private UserInfoResult mUser;
    /**
     * Every decoded query parameter of the last parsed URL, including keys not copied to
     * payReturnData.
     */
    private Map<String, String> map;
    private PayReturnData payReturnData;
    private String outPutString;
    /**
     * Created on the main thread in onCreate, so work posted to it runs there.
     */
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        titleText.setText("购买");
        Intent intent = getIntent();
        String outString = intent.getStringExtra("url");
        commodityname = (TextView) findViewById(R.id.commodityname);
        paymonnry = (TextView) findViewById(R.id.paymonnry);
        havemonney = (TextView) findViewById(R.id.havemonney);
        payrelativelayout = (TextView) findViewById(R.id.payrelativelayout);
        indid = (Button) findViewById(R.id.indid);

        // 对数据做处理
        parseUrl(outString);
        // Must run after the views are found, since it writes the balance into havemonney.
        updateSlidingHitRect();

        //        设置数据.
        commodityname.setText(payReturnData.getBody());
        // The price text is the raw coin parameter, e.g. "10", which makes the pay view read "确认支付
        // 10金币".
        paymonnry.setText(payReturnData.getCoin());

        payrelativelayout.setText("确认支付 " + payReturnData.getCoin() + "金币");

        indid.setOnClickListener(this);
        payrelativelayout.setOnClickListener(this);
        mHandler = new Handler();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.indid:
                Intent rechargeIntent = new Intent(PurchaseActivity.this, RechargeActivity.class);
                startActivity(rechargeIntent);
                break;
            case R.id.payrelativelayout:
                // The coin parameter must be a decimal integer or parseInt throws; a balance of 5
                // against coin "10" shows the top-up toast.
                if (mUser.getData().getCoin() < Integer.parseInt(payReturnData.getCoin())) {
                    MessageUtils.showToast("您的余额不足请充值", Toast.LENGTH_LONG);
                }
                RequestUtils.fetchData(accessToken, payReturnData, new UserInfoCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        StringResult2 stringData = (StringResult2) result;
                        // Only code 0 counts as a completed payment; other codes do nothing.
                        if (stringData.getCode() == 0) {
                            outPutString = stringData.getData();
                            // Posts EventBusData(1, returned data), which indianaWebView runs in its page.
                            EventBus.getDefault().post(new EventBusData(1, outPutString));
                            MessageUtils.showToast("支付成功", Toast.LENGTH_LONG);
                            // The runnable is queued on the main looper and runs after this
                            // callback returns. By the time the user info is refetched and the
                            // balance label refreshed, finish() below has already been called.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    RequestUtils.fetchUserInfo(getApplicationContext(), accessToken);
                                    updateSlidingHitRect();
                                }
                            });

                            finish();
                        }

                    }

                    @Override
                    public void onFailure(int code, Object errorInfo) {
                    }
                });

                break;
            default:
                break;
        }
    }

    private void updateSlidingHitRect() {
        // Reads the balance from the disk cache when present; otherwise it only requests the user
        // info, leaving mUser and the label unchanged.
        if (CacheUtils.getDiskCache().contains("UserInfo")) {
            mUser = CacheUtils.getDiskCache().get("UserInfo", null);
            havemonney.setText("" + mUser.getData().getCoin());
        } else {
            RequestUtils.fetchUserInfo(this, accessToken);
        }
    }

    //    解析 url 中的查询参数
    public void parseUrl(String url) {
        // Removes &nbsp; entities first, because their '&' would otherwise split the string into
        // an extra parameter.
        url = url.replace("&nbsp;", "");
        // Takes everything after the first '?'; with no '?', indexOf gives -1 and the whole string
        // is used.
        String shop = url.substring(url.indexOf("?") + 1);
        String[] str = shop.split("&");
        map = new HashMap<String, String>();

        for (int i = 0; i < str.length; i++) {
            // Each pair splits on '=' and only the second piece is kept, so "a=b=c" stores "b" for
            // key a; a repeated key keeps its last value.
            String[] params = str[i].split("=");
            try {
                // Decodes the value, then strips all whitespace: "title=A%20B" stores "AB".
                String val = URLDecoder.decode(params[1], "utf-8").replaceAll("\\s*", ""); // 解码并去掉空白
                map.put(params[0], val);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Only the six known keys are copied into a fresh PayReturnData; fields whose key is
        // absent stay unset.
        Iterator<Map.Entry<String, String>> entries = map.entrySet().iterator();
        payReturnData = new PayReturnData();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();

            if (entry.getKey().equals("outOrderNo")) {
                payReturnData.setOutOrderNo(entry.getValue());
            }

            if (entry.getKey().equals("coin")) {
                payReturnData.setCoin(entry.getValue());
            }

            if (entry.getKey().equals("openId")) {
                payReturnData.setOpenId(entry.getValue());
            }
            if (entry.getKey().equals("appKey")) {
                payReturnData.setAppKey(entry.getValue());
            }

            if (entry.getKey().equals("body")) {
                payReturnData.setBody(entry.getValue());
            }
            if (entry.getKey().equals("title")) {
                payReturnData.setTitle(entry.getValue());
            }
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Defaults to false, so only an intent that sets isExit to true closes this screen.
        boolean isExit = intent.getBooleanExtra("isExit", false);
        if (isExit) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
