package com.caltarix.lib.config;

import android.content.Context;

import com.caltarix.sdk.gzip.SdkInitializer;

import java.io.File;

public class AppConfig {

    private static boolean debug = false;
    /**
     * This stays null until init runs. The get*Dir methods concatenate it, so calling them earlier
     * yields paths starting with "null".
     */
    private static String basePath;  //文件路径根目录
    private static int environment = 1;// environment=1 发布版 //其他 测试版 ;
    private static String testBaseUrl = "http://test.api.service.example";
    private static String baseUrl = "http://api.service.example";
    private static String apiUrl;  // set by setApiUrl: every server address goes there instead
    private static String prefix = "";
    private static boolean enabled = true;

    public static void init(Context context) {
        basePath = SdkInitializer.Storage.getBasePath(context);
        if (environment == 1) {
        }
    }

    public static void setEnvironment(int environment) {
        AppConfig.environment = environment;
    }

    public static String getImageDir() {
        return basePath + File.separator + "image";
    }

    public static String getObjectDir() {
        return basePath + File.separator + "object";
    }

    public static String getRingDir() {
        return basePath + File.separator + "ring";
    }

    /**
     * Points the API, the upload host and the CDN at one server, e.g. one on this machine (no
     * trailing slash); null goes back to the built-in hosts.
     */
    public static void setApiUrl(String url) {
        apiUrl = url;
    }

    /**
     * The URL set by setApiUrl; else environment 1 selects baseUrl and every other value
     * testBaseUrl.
     */
    public static String getApiUrl() {
        return apiUrl != null ? apiUrl : environment == 1 ? baseUrl : testBaseUrl;
    }

    public static String getBaseUrl() {
        return getApiUrl();
    }

    /** The URL set by setApiUrl, else the given fixed host. */
    public static String getServerUrl(String host) {
        return apiUrl != null ? apiUrl : host;
    }


    public static void setDebug(boolean debug) {
        AppConfig.debug = debug;
    }
}
