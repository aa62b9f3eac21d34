/*
 * Receives broadcasts from the Getui push SDK and dispatches on the integer "action" extra. For a
 * payload broadcast, it first sends a feedback receipt through PushManager. It then parses the
 * payload into a PushCommand, whose op picks a screen to open and whose opId is passed to that
 * screen, and finally logs the payload and appends it to the shared static payloadLog. The client
 * id is handed to the app through EventBus, while online-state and set-tag results are only
 * logged. The "tool" op goes through launchTool, which asks GameApi for the tool's record and
 * opens an activity named in the reply.
 */
package com.caltarix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.caltarix.activity.ArticlesActivity;
import com.caltarix.activity.EntryActivity;
import com.caltarix.activity.FriendsRequestActivity;
import com.caltarix.activity.GeTuiWebView;
import com.caltarix.activity.TopicArticleActivity;
import com.caltarix.activity.UserZoneActivity;
import com.caltarix.activity.indianaWebView;
import com.caltarix.easechat.ui.ChatActivity;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.EventBusData;
import com.caltarix.lib.model.PushCommand;
import com.caltarix.lib.model.ServerInfoResult;
import com.caltarix.lib.parser.PushParser;
import com.caltarix.lib.utils.AppUtils;
import com.caltarix.lib.utils.PrefsUtils;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.igexin.sdk.PushManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 个推消息接收器
 */
public class PushDemoReceiver extends BroadcastReceiver {

    /**
     * Static, so it lives as long as the process and is shared by every receiver instance. Each
     * payload is appended with a trailing newline and nothing here clears it, so it grows with
     * every message.
     */
    public static StringBuilder payloadLog = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Runs before the switch for every broadcast, whatever its action. Subscribers therefore
        // get an EventBusData built from 2 and the clientid extra, which is null when the
        // broadcast carries none.
        EventBus.getDefault().post(new EventBusData(2, bundle.getString(
                "clientid")));

        // getInt returns 0 when "action" is absent, which falls to the default case and does
        // nothing.
        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // smartPush第三方回执调用接口
                PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

                if (payload != null) {
                    // The payload bytes are decoded with the platform default charset before
                    // parsing.
                    PushCommand pushCommand = PushParser.parsePushCommand(new String(payload));
                    // op is compared by exact, case-sensitive string; any op not listed here opens
                    // EntryActivity.
                    if (pushCommand.getOp().equals("url")) {
                        String url = pushCommand.getOpId();
                        // Every branch starts an activity from the receiver's Context rather than
                        // an Activity. Android refuses such a start unless the intent carries
                        // FLAG_ACTIVITY_NEW_TASK.
                        Intent intent1 = new Intent(context, GeTuiWebView.class);
                        intent1.putExtra("url", url);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    } else if (pushCommand.getOp().equals("tool")) {
                        // Opens nothing directly: the screen appears only if launchTool's server
                        // reply qualifies.
                        launchTool(context, pushCommand.getOp(), pushCommand.getOpId(), null);

                    } else if (pushCommand.getOp().equals("topic")) {
                        Intent intent1 = new Intent(context, TopicArticleActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // topic, article and userSpace all pass opId under the same extra name,
                        // class_id.
                        intent1.putExtra("class_id", pushCommand.getOpId());
                        context.startActivity(intent1);
                    } else if (pushCommand.getOp().equals("article")) {
                        Intent intent1 = new Intent(context, ArticlesActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.putExtra("class_id", pushCommand.getOpId());
                        context.startActivity(intent1);
                    } else if (pushCommand.getOp().equals("userSpace")) {
                        Intent intent1 = new Intent(context, UserZoneActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.putExtra("class_id", pushCommand.getOpId());
                        context.startActivity(intent1);
                    } else if (pushCommand.getOp().equals("chat")) {
                        // chat and add_friend open only when a token is stored under
                        // access_token_key; otherwise the push is dropped with no fallback.
                        if (PrefsUtils.getPrefs().getString("access_token_key", null) != null) {
                            Intent intent1 = new Intent(context, ChatActivity.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.putExtra("userId", pushCommand.getOpId());
                            context.startActivity(intent1);
                        }

                    } else if (pushCommand.getOp().equals("add_friend")) {
                        if (PrefsUtils.getPrefs().getString("access_token_key", null) != null) {
                            Intent intent1 = new Intent(context, FriendsRequestActivity.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        }
                    }else if(pushCommand.getOp().equals("third_login")){
                        Intent intent1 = new Intent(context, indianaWebView.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    }else {
                        Intent intent1 = new Intent(context, EntryActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    }
                }

                // Runs regardless of which branch fired, after the activity start was requested.
                if (payload != null) {
                    String data = new String(payload);

                    Log.d("GetuiSdkDemo", "receiver payload : " + data);

                    payloadLog.append(data);
                    payloadLog.append("\n");
                }

                break;

            case 10002:
                // 获取ClientID(CID)
                bundle.getString("clientid");
                // Posts the same id with the same first argument 2 as the top of onReceive, so a
                // client-id broadcast reaches subscribers twice.
                EventBus.getDefault().post(new EventBusData(2, bundle.getString(
                        "clientid")));

                break;

            case 10007:
                // getBoolean gives false when onlineState is missing.
                boolean online = bundle.getBoolean("onlineState");
                Log.d("GetuiSdkDemo", "online = " + online);
                break;

            case 10009:
                String sn = bundle.getString("sn");
                String code = bundle.getString("code");

                String text = "设置标签失败, 未知异常";
                // code arrives as a string, and Integer.valueOf throws NumberFormatException if it
                // is null or not numeric. Codes not listed keep the failure text set just above.
                // The result is only logged here, never shown.
                switch (Integer.valueOf(code)) {
                    case 0:
                        text = "设置标签成功";
                        break;

                    case 20001:
                        text = "设置标签失败, tag数量过大, 最大不能超过200个";
                        break;

                    case 20002:
                        text = "设置标签失败, 频率过快, 两次间隔应大于1s";
                        break;

                    case 20003:
                        text = "设置标签失败, 标签重复";
                        break;

                    case 20004:
                        text = "设置标签失败, 服务未初始化成功";
                        break;

                    case 20005:
                        text = "设置标签失败, 未知异常";
                        break;

                    case 20006:
                        text = "设置标签失败, tag 为空";
                        break;

                    case 20008:
                        text = "还未登陆成功";
                        break;

                    case 20009:
                        text = "该应用已经在黑名单中,请联系售后支持!";
                        break;

                    case 20010:
                        text = "已存 tag 超过限制";
                        break;

                    default:
                        break;
                }

                Log.d("GetuiSdkDemo", "settag result sn = " + sn + ", code = " + code);
                Log.d("GetuiSdkDemo", "settag result sn = " + text);
                break;

            default:
                break;
        }
    }

    /**
     * Sends toolId and the stored access token (null when none is stored) to GameApi.getToolInfo.
     * The callback casts each BaseResponse to ServerInfoResult and forwards success to
     * startTargetActivity and failure to showFailure.
     */
    public static void launchTool(final Context context, final String op, final String toolId, final String opName) {
        GameApi.getToolInfo(toolId, PrefsUtils.getPrefs()
                .getString("access_token_key", null)).execute(new ResponseCallback() {

            @Override
            public void onFailure(BaseResponse rawResult) {
                showFailure((ServerInfoResult) rawResult);
            }

            @Override
            public void onSuccess(BaseResponse rawResult) {
                startTargetActivity((ServerInfoResult) rawResult);
            }

            public void startTargetActivity(ServerInfoResult result) {
                // Both conditions must hold: result code 0 and server number 1. Any other
                // successful reply is ignored without a message.
                if (result.getCode() == 0 && result.getData().getServerNo() == 1) {
                    // the target activity is resolved by name at runtime
                    Class cls = AppUtils.loadClass(
                            "com.caltarix.activity" + "." + result.getData().getMark());
                    // Example: a mark of ToolActivity loads com.caltarix.activity.ToolActivity,
                    // which is started with the record's name as class_name.
                    Intent intent = new Intent(context, cls);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("class_name", result.getData().getName());
                    context.startActivity(intent);
                }
            }

            public void showFailure(ServerInfoResult result) {
                // The reply's code and message are handed to AppUtils for handling.
                AppUtils.handleErrorCode(context, result.getCode(), result.getMessage());
            }
        });
    }
}
