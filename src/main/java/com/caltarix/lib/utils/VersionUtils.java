/*
 * Asks the server whether an update exists, and reads this app's version name and code.
 * checkUpdate sends the version name along with two fixed values and keeps the context in the
 * public static appContext. On success it starts AppUpdater for any status other than 1; failures
 * go to AppUtils.handleErrorCode.
 */
package com.caltarix.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.caltarix.lib.AppUpdater;
import com.caltarix.lib.api.GameApi;
import com.caltarix.lib.model.NoticeResult;
import com.caltarix.sdk.net.ResponseCallback;

public class VersionUtils {

    public static Context appContext;

    public static void checkUpdate(final Context context) {
        appContext = context;
        // If the package lookup fails, the version name sent is null.
        GameApi.getVersion(getAppVersionName(context), "", "100001")
                .execute(new ResponseCallback<NoticeResult>() {

                    @Override
                    public void onFailure(NoticeResult response) {
                        AppUtils.handleErrorCode(context, response.getCode(), response.getMessage());
                    }

                    @Override
                    public void onSuccess(NoticeResult result) {
                        // Status 1 takes no action. Every other value, including unknown ones,
                        // starts the update flow with the full result.
                        switch (result.getData().getStatus()) {
                            case 1:
                                break;
                            default:
                                new AppUpdater(context).startUpdate(result);
                                break;
                        }
                    }

                });


    }

    /**
     * Looks up this app's package. Returns null when that lookup fails.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo pinfo;
        try {
            // The package name is fixed rather than taken from context, so the result always
            // describes "com.caltarix", whatever the calling app.
            pinfo = pm.getPackageInfo("com.caltarix", 0);
            versionName = pinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Same package lookup as getAppVersionName. Returns 0 when that lookup fails.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        PackageInfo pinfo;
        try {
            pinfo = pm.getPackageInfo("com.caltarix", 0);
            versionCode = pinfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
