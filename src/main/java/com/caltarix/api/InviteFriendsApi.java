/*
 * Sends a room invitation as a GET to /api/activity/inviteFriends. A successful body is parsed by
 * InvitationParser into an InvitationResult for the caller, and failures are passed on unchanged.
 */
package com.caltarix.api;

import android.util.Log;

import com.caltarix.callback.UserInfoCallback;
import com.caltarix.lib.config.AppConfig;
import com.caltarix.lib.model.InvitationResult;
import com.caltarix.lib.parser.InvitationParser;
import com.caltarix.sdk.http.HttpClient2;

public class InviteFriendsApi {
    public static void inviteFriends(long roomId, String uids, String accessToken, int type, boolean hasOwner, final UserInfoCallback callback) {
        // Every value is concatenated without encoding. For example, roomId 88, type 1 and
        // hasOwner true give "roomId=88&uids=…&type=1&hasOwner=true&pub=false". pub is always
        // false.
        String url = AppConfig.getBaseUrl() + "/api/activity/inviteFriends?roomId=" + roomId + "&uids=" + uids
                + "&token=" + accessToken + "&type=" + type + "&hasOwner=" + hasOwner+"&pub=false";

        // 日志中不输出 token
        Log.e("网址",url.replace("&token=" + accessToken, "&token=***"));


        // A GET with a null parameter map; all the data travels in the query string.
        HttpClient2.request("GET", url, null, new UserInfoCallback(){
                @Override
                public void onSuccess(Object obj) {
                    InvitationResult result = InvitationParser.parse(obj.toString());
                    callback.onSuccess(result);
                }

                @Override
                public void onFailure(int code, Object obj) {
                    callback.onFailure(code, obj);
                }
            });
    }
}
