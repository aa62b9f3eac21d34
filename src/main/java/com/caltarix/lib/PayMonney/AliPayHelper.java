package com.caltarix.lib.PayMonney;

import android.widget.Toast;
import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.caltarix.lib.utils.MessageUtils;

import java.util.Map;

/**
 * Pays an order through Alipay and tells the user whether it was paid. Alipay works off the main
 * thread; its answer's resultStatus "9000" means paid.
 */
public class AliPayHelper {

    public static void pay(final String orderInfo, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageUtils.showToast("9000".equals(result.get("resultStatus")) ? "支付成功" : "支付未完成", Toast.LENGTH_LONG);
                    }
                });
            }
        }).start();
    }
}
