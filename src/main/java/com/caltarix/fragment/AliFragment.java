/*
 * Shows a list of Alipay recharge products and starts a payment when one is tapped. onCreateView
 * inflates the layout. onActivityCreated then reads the stored access token, binds a
 * RechargeListAdapter to the list and calls loadProducts, whose callback hands the server's list
 * to the adapter once it arrives. A tap takes the product at that row and sends its label, with
 * the token, to AliOrderApi.createOrder. The returned order data goes to AliPayHelper.pay together
 * with the host activity.
 */
package com.caltarix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caltarix.R;
import com.caltarix.adapter.RechargeListAdapter;
import com.caltarix.api.AliOrderApi;
import com.caltarix.api.PathListApi;
import com.caltarix.callback.UserInfoCallback;
import com.caltarix.lib.PayMonney.AliPayHelper;
import com.caltarix.lib.model.RechargeActivityResult;
import com.caltarix.lib.model.WechatPayResult;
import com.caltarix.lib.utils.PrefsUtils;

import java.util.HashMap;
import java.util.List;

public class AliFragment extends Fragment {
    private View rootView;
    private ListView listView;
    private String accessToken;
    /**
     * Set only by the success callback of loadProducts; the adapter gets this same list, so a
     * tapped row position indexes the matching product.
     */
    private List<RechargeActivityResult> products;
    private RechargeListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragementali,null);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        accessToken= PrefsUtils.getPrefs().getString("access_token_key", null);
        listView= (ListView) rootView.findViewById(R.id.ailistview);
        // The fetch is asynchronous, so products may still be null when the adapter below is
        // built; the callback fills both in later. The adapter field must be assigned before that
        // callback runs, because onSuccess calls adapter.setRecharges.
        loadProducts();
        adapter=new RechargeListAdapter(getActivity(),products,R.layout.adapter_recharge);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The product's label serves as the product id sent to the order API.
                String productId= products.get(position).getLabel();
                HashMap<String, String> payParams = new HashMap<String, String>();
                payParams.put("token", accessToken);
                AliOrderApi.createOrder(productId, payParams, new UserInfoCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        // The order response is read as a WechatPayResult, and its data is what
                        // AliPayHelper.pay receives.
                        WechatPayResult result= (WechatPayResult) t;
                        AliPayHelper.pay(result.getData(),getActivity());
                    }

                    @Override
                    public void onFailure(int errCode, Object t) {

                    }
                });
            }
        });
    }

    private void loadProducts(){
        PathListApi.fetchList("/pay/products?payType=ali", new UserInfoCallback() {
            @Override
            public void onSuccess(Object t) {
                products= (List<RechargeActivityResult>) t;
                adapter.setRecharges(products);
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(int errCode, Object t) {

            }
        });
    }
}
