/*
 * Turns a target given as type, id and name into an Activity launch. openTarget compares the type
 * string against fixed values. It either starts an Activity directly, loading the class by name
 * through AppUtils.loadClass and passing class_id, class_name or class_url extras, or hands off to
 * openToolTarget or openGameTarget. Those two make an async GameApi call with the stored access
 * token and launch only after a successful response, so their Activity starts after the call has
 * returned.
 */
package com.caltarix.lib.utils;

import android.content.Context;
import android.content.Intent;

import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.ContentResponse;
import com.caltarix.lib.model.ServerInfoResult;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;

public class RouterUtils {

    public static void openTarget(Context context,String classType, String classId, String className) {
        // classType must be non-null, because equals is called on it; a type that matches no
        // branch starts nothing. For url, classId carries the page address and is passed as
        // class_url.
        if (classType.equals("url")) {  // 特例:url
            Intent intent = new Intent(context, AppUtils.loadClass("com.caltarix.activity.GameWebActivity"));
            intent.putExtra("class_name", className);
            intent.putExtra("class_url", classId);
            context.startActivity(intent);
        }else if (classType.equals("third_login")){
            // The third_login branch starts its page with no extras, so classId and className are
            // not passed on.
            Intent intent = new Intent(context, AppUtils.loadClass("com.caltarix.activity.indianaWebView"));
            context.startActivity(intent);
        } else if (classType.equals("tool")) {  // 特例:工具
            // The Activity to open is only known after the tool info request returns.
            openToolTarget(context,classType, classId, className);
        }else if (classType.equals("eif")){
            Intent intent = new Intent(context, AppUtils.loadClass("com.caltarix.activity.DouTuMoreActivity"));
            intent.putExtra("class_name", className);
            intent.putExtra("class_id",classId );
            context.startActivity(intent);
        } else if (classType.equals("game")){  // 特例:游戏
            openGameTarget(context,classId,className);
        } else if (classType.equals("toolTag")){
            Intent intent = new Intent(context, AppUtils.loadClass("com.caltarix.activity.ToolsTagListActivity"));
            intent.putExtra("class_name", className);
            intent.putExtra("class_id", classId);
            context.startActivity(intent);
        }  else if (classType.equals("topic")){  // 特例:话题
            Intent intent = new Intent(context, AppUtils.loadClass("com.caltarix.activity.TopicArticleActivity"));
            intent.putExtra("class_name", className);
            intent.putExtra("class_id", classId);
            context.startActivity(intent);
        } else if (classType.equals("article")) {  // 特例:文章详情
            Intent intent = new Intent(context, AppUtils.loadClass("com.caltarix.activity.ArticlesActivity"));
            intent.putExtra("class_id", classId);
            context.startActivity(intent);
        }else if (classType.equals("channal")) {

            // classId must parse as an integer here, or Integer.valueOf throws
            // NumberFormatException. For example, "4" opens the message center and "5" opens the
            // game screen.
            switch (Integer.valueOf(classId)){
                case 4:
                    context.startActivity(new Intent(context, AppUtils.loadClass("com.caltarix.activity.MessageCenterActivity")));
                    break;
                case 5:
                    context.startActivity(new Intent(context, AppUtils.loadClass("com.caltarix.activity.GameActivity")));
                    break;
                default:
                    // Any other channel number opens the main screen and then dispatches
                    // OP_CHANNEL through EventBus with the original classId string.
                    context.startActivity(new Intent(context, AppUtils.loadClass("com.caltarix.activity.MainActivity")));
                    EventBus.getInstance().dispatch(EventType.OP_CHANNEL, classId);
                    break;
            }

        } else if (classType.equals("userSpace")) {  // 特例:空间
            Intent intent = new Intent(context, AppUtils.loadClass("com.caltarix.activity.UserZoneActivity"));
            intent.putExtra("class_id", classId);
            context.startActivity(intent);

        } else if(classType.equals("message")) {  // 特例:私信
            Intent intent = new Intent(context, AppUtils.loadClass("com.caltarix.activity.ChatMessageActivity"));
            intent.putExtra("class_id", classId);
            context.startActivity(intent);
        } else if(classType.equals("rank") && classId.equals("charm")) {  // 鲜花榜
            Intent intent = new Intent(context, AppUtils.loadClass("com.caltarix.activity.FlowerRankListActivity"));
            intent.putExtra("class_id", classId);
            context.startActivity(intent);
        }
    }

    public static void openToolTarget(Context context,String classType, String classId, String className) {
        // The token is read at call time. If it was never stored, or clearUserData removed it,
        // null is sent.
        GameApi.getToolInfo(classId,PrefsUtils.getPrefs().getString("access_token_key",null)).enqueue(new ResponseCallback() {

            @Override
            public void onError(BaseResponse baseResponse) {
                // Both callbacks cast to ServerInfoResult, so the request must produce that
                // response type on both paths or a ClassCastException follows.
                handleError((ServerInfoResult) baseResponse);
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                handleSuccess((ServerInfoResult) baseResponse);
            }

            public void handleSuccess(ServerInfoResult result) {
                if (result.getCode() == 0) {
                    // serverNo picks the launch style: 1 opens a dedicated Activity, 2 opens the
                    // shared ToolsServiceActivity, and any other value does nothing.
                    if (result.getData().getServerNo() == 1) {
                        // the tool names its activity by simple class name
                        String className ="com.caltarix.activity." + result.getData().getMark();
                        Class curClass = AppUtils.loadClass(className);
                        Intent intent = new Intent(context, curClass);
                        intent.putExtra("class_name", result.getData().getName());
                        context.startActivity(intent);
                    } else if (result.getData().getServerNo() == 2) {
                        Intent intent = new Intent(context, AppUtils.loadClass("com.caltarix.activity.ToolsServiceActivity"));
                        intent.putExtra("class_name", result.getData().getName());
                        // ToolsServiceActivity receives the server id, background picture and
                        // mark, all taken from the response rather than from the caller's
                        // arguments.
                        intent.putExtra("class_id", result.getData().getServerId());
                        intent.putExtra("back_pic", result.getData().getBackPic());
                        intent.putExtra("mark", result.getData().getMark());
                        context.startActivity(intent);
                    }
                }
            }

            public void handleError(ServerInfoResult result) {
                // The error code and message are passed on to AppUtils.handleErrorCode, and
                // nothing is launched.
                AppUtils.handleErrorCode(context,result.getCode(),result.getMessage());
            }
        });
    }

    public static void openGameTarget(Context context, String classId, final String className) {
        // className is final so that the callback can use it. The launched page's URL comes from
        // the login response; classId is only sent in the request.
        GameApi.loginGame(classId,PrefsUtils.getPrefs().getString("access_token_key",null)).enqueue(new ResponseCallback() {

            @Override
            public void onError(BaseResponse baseResponse) {
                handleError((ContentResponse) baseResponse);
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                handleSuccess((ContentResponse) baseResponse);
            }

            public void handleSuccess(ContentResponse result) {
                // A non-zero code on the success path launches nothing and reports nothing.
                if (result.getCode() == 0) {
                    Intent intent = new Intent(context, AppUtils.loadClass("com.caltarix.activity.GameWebActivity"));
                    intent.putExtra("class_url", result.getData().getUrl());
                    intent.putExtra("class_name", className);
                    context.startActivity(intent);
                }
            }

            public void handleError(ContentResponse result) {
                AppUtils.handleErrorCode(context,result.getCode(),result.getMessage());
            }
        });
    }

}
