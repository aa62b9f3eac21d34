package com.microquation.linkedme.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.microquation.linkedme.android.util.LinkProperties;

/**
 * Stand-in for the LinkedME deep-link SDK's singleton (shortened name). Once a(context) has set it up,
 * every activity of the app that is created from a link (an intent with a URI) finds the link's data
 * as LinkProperties under "lmLinkProperties", the link's query parameters being its control
 * parameters. There is no LinkedME server: the per-activity hooks a..f, h and a(boolean) do nothing.
 */
public class a_2 implements Application.ActivityLifecycleCallbacks {

    private static a_2 instance;
    private static Application app;

    public static a_2 a(Context context) {
        if (app != context.getApplicationContext()) {
            // once per application object (a test host makes one per test)
            app = (Application) context.getApplicationContext();
            app.registerActivityLifecycleCallbacks(a());
        }
        return instance;
    }

    public static a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void a(boolean immediate) {
    }

    public void h() {
    }

    public void a(Activity activity) {
    }

    public void b(Activity activity) {
    }

    public void c(Activity activity) {
    }

    public void d(Activity activity) {
    }

    public void e(Activity activity) {
    }

    public void f(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intent intent = activity.getIntent();
        if (intent != null && intent.getData() != null && !intent.hasExtra("lmLinkProperties")) {
            intent.putExtra("lmLinkProperties", new LinkProperties(intent.getData()));
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
