/*
 * Static helpers used across the app: number and byte-size formatting, handling of server error
 * codes, guarded ImageView updates, opening the login screen, and measuring and clearing the app's
 * cache directories. handleErrorCode clears stored login data through PrefsUtils, CacheUtils and
 * AccountUtils and then calls gotoLogin, which finds the login activity through loadClass.
 * getCacheSize sums getFileSize over the internal cache and, when external storage is mounted, the
 * external cache, then passes the byte count to formatSize; clearCache walks the same directories
 * with deleteRecursive.
 */
package com.caltarix.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;
import android.widget.ImageView;

import com.caltarix.lib.BaseApplication;
import com.caltarix.lib.R;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class AppUtils {

    public static String defaultText = "";

    /**
     * Always gives two fraction digits and at least one integer digit, using DecimalFormat's
     * default half-even rounding: 3.14159 gives "3.14" and 0.5 gives "0.50". number must not be
     * null.
     */
    public static String formatDecimal(Double number) {
        //保留两位小数
        DecimalFormat fnum = new DecimalFormat("#0.00");
        String numData = fnum.format(number);
        return numData;
    }

    /**
     * Returns true when the code forced a logout (11000 or 11001) and false when errorMsg was only
     * shown as a toast, so callers can tell the two cases apart.
     */
    public static boolean handleErrorCode(Context context, int errorNo, String errorMsg) {
        boolean result = true;
        // 11000 also removes the saved token preference and the cached AccessToken and UserInfo
        // entries, and shows the invalid-token message before clearing account data; 11001 skips
        // those steps. commit() writes synchronously, so the token is gone before the login screen
        // opens.
        if (errorNo == 11000) {
            // 登录凭证失效
            PrefsUtils.getPrefs().edit().remove("access_token_key").commit();
            CacheUtils.getDiskCache().delete("AccessToken");
            CacheUtils.getDiskCache().delete("UserInfo");
            MessageUtils.showToastResource(R.string.code_error_token_invalid, Toast.LENGTH_LONG);
            AccountUtils.clearUserData();
            gotoLogin(context);
        } else if (errorNo == 11001) {
            AccountUtils.clearUserData();
            gotoLogin(context);
        } else {
            MessageUtils.showToast(errorMsg, Toast.LENGTH_LONG);
            result = false;
        }
        return result;
    }

    /**
     * Any Throwable from setting the image, including an OutOfMemoryError while decoding the
     * resource, is printed and dropped instead of reaching the caller.
     */
    public static void setImageResourceSafe(ImageView imageView, int resId) {
        try {
            imageView.setImageResource(resId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The same catch-all guard as for resource images, here for an already decoded bitmap.
     */
    public static void setBitmapSafe(ImageView imageView, Bitmap bitmap) {
        try {
            imageView.setImageBitmap(bitmap);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the Class only when the running package is named "com.caltarix". Under any other
     * package name, or when the class is not found, it returns null, so callers must check for
     * null.
     */
    public static Class loadClass(String className) {
        String pageName = BaseApplication.getInstance().getPackageName();
        Class clazz = null;
        try {
            if (pageName.equals("com.caltarix")) {
                clazz = Class.forName(className);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }

    /**
     * When loadClass returns null nothing happens. FLAG_ACTIVITY_NEW_TASK lets the activity start
     * from a non-activity context such as the application context.
     */
    public static void gotoLogin(final Context context) {
        Class clazz = loadClass("com.caltarix.activity.LoginActivity");
        if (null != clazz) {
            Intent intent = new Intent(context, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static String getCacheSize(Context context) {
        //获取内部缓存
        long fileSize = getFileSize(context.getCacheDir());
        //系统存储状态
        String status = Environment.getExternalStorageState();
        // The external cache is counted only when external storage is mounted with read/write
        // access.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            //获取外部缓存
            fileSize += getFileSize(context.getExternalCacheDir());
        }
        String cacheSize = formatSize(fileSize);
        return cacheSize;
    }

    /**
     * 获取指定文件夹内所有文件大小的和
     *
     * @param file file
     * @return size
     */
    public static long getFileSize(File file) {

        long size = 0;
        // A null argument makes listFiles throw, and a path that is not a directory makes it
        // return null, so reading length throws; either exception is caught and the method returns
        // 0. A failure partway through returns the sum gathered so far. Subdirectories are added
        // recursively.
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFileSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Sizes under 1 GiB are shown in megabytes with the suffix "M" (0 bytes gives "0.00M"), sizes
     * under 1 TiB in "GB", and larger sizes in "TB", each rounded half-up to two decimals.
     * Example: 5,368,709,120 bytes is 5.0 in gigabytes and gives "5.00GB".
     */
    public static String formatSize(double size) {
        double megaByte = size / 1024 / 1024;
        double gigaByte = megaByte / 1024;
        String fileSizeString = null;
        if (gigaByte < 1) {
            // Building the BigDecimal from Double.toString rounds the double's short decimal text
            // rather than its exact binary value.
            BigDecimal result1 = new BigDecimal(Double.toString(megaByte));
            fileSizeString = result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "M";
        } else {
            double teraBytes = gigaByte / 1024;
            if (teraBytes < 1) {
                BigDecimal result2 = new BigDecimal(Double.toString(gigaByte));
                fileSizeString = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toPlainString() + "GB";
            } else {
                BigDecimal result3 = new BigDecimal(teraBytes);
                fileSizeString = result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toPlainString() + "TB";
            }
        }
        return fileSizeString;
    }

    /**
     * The internal cache directory is removed with its contents. The toast appears only when
     * storage is mounted and the last external delete reports success; the internal result is
     * never reported.
     */
    public static void clearCache(Context context) {
        //清除内部缓存
        deleteRecursive(context.getCacheDir());
        //系统存储状态
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // 清除SD卡数据
            deleteRecursive(context.getExternalCacheDir());
            boolean clearResult = deleteRecursive(context.getExternalCacheDir());
            if (clearResult) {
                MessageUtils.showToast("清除缓存完成", Toast.LENGTH_LONG);
            }
        }
    }


    /***
     * 递归删除
     *
     * @param fileOrDirectory file
     */
    private static boolean deleteRecursive(File fileOrDirectory) {
        // Children are deleted depth-first and the directory last, because File.delete fails on a
        // non-empty directory. The first child that fails stops the walk and returns false,
        // leaving the remaining entries in place.
        if (fileOrDirectory == null) {
            return false;
        }
        boolean success = false;
        if (fileOrDirectory != null
                && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                success = deleteRecursive(new File(fileOrDirectory, child));
                if (!success) {
                    return false;
                }
            }
        }
        if (fileOrDirectory != null) {
            success = fileOrDirectory.delete();
        }
        return success;
    }

    /**
     * Reads versionName for the context's own package; any exception during the lookup returns
     * "0".
     */
    public static String getVersionName(Context context) {
        StringBuilder builder = new StringBuilder();
        String versionName = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = builder.append("").append(info.versionName).toString();
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "0";
        }
        return versionName;
    }
}
