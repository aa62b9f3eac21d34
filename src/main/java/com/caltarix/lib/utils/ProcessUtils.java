/*
 * Reports whether the app's main process is in the foreground by scanning the running processes
 * that ActivityManager lists.
 */
package com.caltarix.lib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class ProcessUtils {
    public static boolean isAppInForeground(Context context,String packageName) {
        //检查当前App运行的独立进程
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // Only the process whose name equals context.getPackageName is examined. If no process
        // matches, the loop ends and the method returns true.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                /*
                BACKGROUND=400 EMPTY=500 FOREGROUND=100
                GONE=1000 PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
                */
                Log.i(context.getPackageName(), "此appimportace =" + appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());
                // Only IMPORTANCE_FOREGROUND counts as foreground; a process at importance 200,
                // which is visible, returns false.
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "处于后台" + appProcess.processName);
                    return false;
                } else {
                    Log.i(context.getPackageName(), "处于前台" + appProcess.processName);
                    return true;
                }
            }
        }
        return true;
    }
}
