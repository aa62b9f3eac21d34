/*
 * Shows WeChat-pay recharge products in a list and starts a WeChat payment for the product the
 * user taps. The product list comes from a server request that fills the `products` field and
 * refreshes the adapter. A tap sends the product's label and the stored access token to the order
 * API. The order callback stores the returned prepay info in `prepayOrder`, and `startWechatPay`
 * then copies it into a `PayReq` for the WeChat SDK.
 */
package com.caltarix.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.caltarix.R;
import com.caltarix.adapter.RechargeListAdapter;
import com.caltarix.api.PathListApi;
import com.caltarix.api.WxOrderApi;
import com.caltarix.callback.UserInfoCallback;
import com.caltarix.lib.model.RechargeActivityResult;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.model.WechatPayInfo;
import com.caltarix.lib.utils.PrefsUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;

public class WechatFragement extends Fragment {
    private View rootView;
    private ListView listView;
    private RechargeListAdapter adapter;
    private List<RechargeActivityResult> products;

    private WechatPayInfo prepayOrder;
    /**
     * Static, so every instance of this fragment shares one SDK handle, and each
     * `onActivityCreated` replaces it.
     */
    private static IWXAPI wxApi;

    private String accessToken;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With a null parent, the inflated root's layout_ attributes are not applied from any
        // container.
        rootView = inflater.inflate(R.layout.fragementwechat,null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        UserInfoResult userInfo = new UserInfoResult();
        wxApi = WXAPIFactory.createWXAPI(getActivity(),"YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        SharedPreferences pf =  PrefsUtils.getPrefs();
        // This is null when no token has been stored, and it is passed unchanged into every order
        // request.
        accessToken = pf.getString("access_token_key",null);

        listView = (ListView) rootView.findViewById(R.id.wechatlistview);

        //1、加载产品
        loadProducts();

        // The adapter starts with whatever `products` holds at this moment; the `loadProducts`
        // callback later supplies the fetched list through `setRecharges`.
        adapter = new RechargeListAdapter(getActivity(),products,R.layout.adapter_recharge);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

             // The label of the tapped product is the only product value sent when creating the
             // order.
             String tx =   products.get(position).getLabel();
				HashMap<String, String> map = new HashMap<>();
				map.put("token", accessToken);
				WxOrderApi.createWxOrder(tx, map, new UserInfoCallback() {

					@Override
					public void onFailure(int taskId, Object result) {

					}

					@Override
					public void onSuccess(Object result) {
						// `startWechatPay` reads this field, so it must be assigned before that
						// call.
						prepayOrder = (WechatPayInfo) result;
						startWechatPay();

					}
				});
            }
        });

    }

    private void loadProducts() {
        //产品列表
        PathListApi.fetchList("/pay/products?payType=wx", new UserInfoCallback() {
            @Override
            public void onFailure(int taskId, Object result) {

            }

            @Override
            public void onSuccess(Object result) {
               products = (List<RechargeActivityResult>)result;

                adapter.setRecharges(products);
                adapter.notifyDataSetChanged();
            }
        });

    }


    /**
     * 微信支付
     */
    private void startWechatPay() {
        // If the installed WeChat reports an API level below this constant, a toast is shown and
        // no payment request is built.
        if (wxApi.getWXAppSupportAPI() < 570425345) {
            Toast.makeText(getContext(), "你的手机微信不支持支付，请更新微信后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getActivity(), "获取订单中...", Toast.LENGTH_SHORT).show();

        // Every `PayReq` field except `appId` comes from the server's prepay response, and the
        // signature is passed through as received rather than computed here.
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = prepayOrder.getPartnerId();
        request.prepayId = prepayOrder.getPrepayId();
        request.nonceStr = prepayOrder.getNonceStr();
        request.timeStamp = prepayOrder.getTimestamp();
        request.packageValue = prepayOrder.getPackageInfo();

        request.sign = prepayOrder.getSign();

        // This only hands the request to WeChat; the method neither waits for nor handles the
        // payment result.
        wxApi.sendReq(request);
    }

}
