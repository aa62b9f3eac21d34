/*
 * Wrappers around GameApi requests. Each one builds a request and runs it with execute and an
 * anonymous ResponseCallback, and its results arrive only in that callback. Most read the login
 * token stored under "access_token_key" at call time, which is null when none is stored, and send
 * failures to AppUtils.handleErrorCode, which may clear the login and open the login screen.
 * fetchUserInfo writes state back: the cached UserInfo entry and the stored user_id that
 * UserIdUtils reads.
 */
package com.caltarix.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.caltarix.callback.UserInfoCallback;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.EventType;
import com.caltarix.lib.model.BlowResult;
import com.caltarix.lib.model.PayReturnData;
import com.caltarix.lib.model.StringResult2;
import com.caltarix.lib.model.UserInfoResult;
import com.caltarix.lib.widget.dialog.ExchangeNoticeDialog;
import com.caltarix.lib.widget.dialog.ExchangeSuccessDialog;
import com.caltarix.sdk.net.BaseResponse;
import com.caltarix.sdk.net.ResponseCallback;
import com.caltarix.lib.widget.crypto.HashAlgorithm;

public class RequestUtils {

    public static void fetchData(String payInfo, final PayReturnData payReturnData, final UserInfoCallback callback) {
        GameApi.buyProduct(payInfo, payReturnData).execute(new ResponseCallback<StringResult2>() {

            // Every failure reaches the callback as code 0 with a fixed network message, whatever
            // the server sent.
            public void onFailure(StringResult2 response) {
                callback.onError(0, "请重新检查网络");
            }

            public void onSuccess(StringResult2 result) {
                callback.onResult(result);
            }
        });
    }

    public static void fetchSettings(final Context context) {
        // The request is sent even when no token is stored and the value is null. Success needs no
        // handling and failure goes to handleErrorCode.
        String accessToken_key = PrefsUtils.getPrefs().getString("access_token_key", null);
        GameApi.shareApp(accessToken_key)
                .execute(new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFailure(BaseResponse result) {
                        AppUtils.handleErrorCode(context, result.getCode(), result.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                    }
                });
    }

    public static void fetchUserInfo(final Context context, String userId) {
        GameApi.getMyInfo(userId).execute(new ResponseCallback<UserInfoResult>() {

            public void onFailure(UserInfoResult response) {
                AppUtils.handleErrorCode(context, response.getCode(), response.getMessage());
            }

            public void onSuccess(UserInfoResult result) {
                // Only code 0 is stored: the result is cached as UserInfo, its user id is saved as
                // a long, which UserIdUtils reads first, and UP_DATE_USER_INFO listeners receive
                // the result. A success response with any other code is ignored.
                if (0 == result.getCode()) {
                    CacheUtils.getDiskCache().put("UserInfo", result);
                    PrefsUtils.getPrefs().edit().putLong("user_id", result.getData().getUserId()).commit();
                    EventBus.getInstance().dispatch(EventType.UP_DATE_USER_INFO, result);
                }


            }
        });
    }

    /**
     * Failure is passed to the callback's onError. On success the callback gets the result whatever its code.
     */
    public static void fetchDetail(final Context context, String userId, final UserInfoCallback callback) {

        GameApi.getMyInfo(userId).execute(new ResponseCallback<UserInfoResult>() {

            public void onFailure(UserInfoResult response) {
                callback.onError(response.getCode(), response.getMessage());
            }

            public void onSuccess(UserInfoResult result) {

                callback.onResult(result);


            }
        });
    }

    public static void fetchAndOpenProfile(final Context context, String accessToken, int id) {

        GameApi.redeemCoin(accessToken, id).execute(new ResponseCallback<BlowResult>() {

            public void onFailure(BlowResult response) {
                // On failure, getData() must be non-null, because toString is called on it for the
                // notice text.
                String message = response.getData().toString();
                new ExchangeNoticeDialog(context, message);
            }

            public void onSuccess(BlowResult result) {
                // The MY_FRAGMENT event is posted before the success dialog is created.
                EventBus.getInstance().post(EventType.MY_FRAGMENT);
                new ExchangeSuccessDialog(context);
            }


        });
    }

    public static void fetchAccount(final Context context, String target_token) {
        String accessToken_key = PrefsUtils.getPrefs().getString("access_token_key", null);
        // Sends target_token together with the stored token; only failures are acted on.
        GameApi.praiseArticle(target_token, accessToken_key)
                .execute(new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFailure(BaseResponse result) {
                        AppUtils.handleErrorCode(context, result.getCode(), result.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {

                    }
                });

    }

    public static void fetchRecords(final Context context, String free_token) {
        String accessToken_key = PrefsUtils.getPrefs().getString("access_token_key", null);
        // Sends free_token together with the stored token; only failures are acted on.
        GameApi.hitArticle(free_token, accessToken_key)
                .execute(new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFailure(BaseResponse result) {
                        AppUtils.handleErrorCode(context, result.getCode(), result.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {

                    }
                });
    }

    public static void submitWithToken(final Context context, String channelTag, String filePath) {
        String accessToken = PrefsUtils.getPrefs().getString("access_token_key", null);
        // Sends channelTag and filePath with the stored token. Success is ignored and failure goes
        // to handleErrorCode.
        GameApi.shareArticle(accessToken, channelTag, filePath).execute(new ResponseCallback<BaseResponse>() {

            public void onSuccess(BaseResponse response) {
            }

            public void onFailure(BaseResponse result) {
                AppUtils.handleErrorCode(context, result.getCode(), result.getMessage());
            }

        });
    }

    public static void uploadImage(Bitmap bitmap, String fileName, String timeStamp, String token) {
        // The URL is the configured server URL, then fileName, then the timestamp and a ptoken
        // that is the MD5 hash of a fixed prefix followed by the same timestamp, so ptoken changes
        // with every timestamp.
        GameApi.uploadBitmap(bitmap, AppConfig.getServerUrl("http://img.photo-host.example") + fileName + "?timestamp=" + timeStamp + "&ptoken=" + HashAlgorithm.MD5.hash("YOUR_PTOKEN_SALT" + timeStamp), null);
    }

    public static void uploadImageWithToken(Bitmap bitmap, String fileName, String timeStamp, String token) {
        // Builds the same URL as uploadImage. The only difference is that "123" is passed to
        // uploadBitmap instead of null as the third argument.
        GameApi.uploadBitmap(bitmap, AppConfig.getServerUrl("http://img.photo-host.example") + fileName + "?timestamp=" + timeStamp + "&ptoken=" + HashAlgorithm.MD5.hash("YOUR_PTOKEN_SALT" + timeStamp), "123");
    }
}
