/*
 * Starts AuthorizeActivity with key 1 under Robolectric and takes the WebView placed as the first
 * child of the content view. It checks three things: the page opens on the QQ authorize endpoint;
 * a link to another site goes to an outside viewer instead of loading; and a JSON answer passed to
 * the bridge's handleResponse finishes the screen with RESULT_OK and a UserResult carrying the
 * access token.
 */
package com.caltarix.sdk.usersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * Job A10: the web authorisation screen (no caller). The QQ page is a third-party sign-in service;
 * here the test answers as the page would, through the "UserSystem" bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizeTest {

    @Test
    public void thePagesAnswerReturnsToTheCallerAsTheResult() throws Exception {
        Activity screen = Robolectric.buildActivity(AuthorizeActivity.class, new Intent().putExtra("Authorize_Key", 1)).setup().get();
        WebView page = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://graph.qq.com/oauth2.0/authorize"));

        // The client's return value is ignored. The test checks instead that the last loaded URL
        // stayed on QQ and that an ACTION_VIEW intent was started.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/page");
        assertTrue("another site stays out of the view", shadowOf(page).getLastLoadedUrl().startsWith("https://graph.qq.com/"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());

        Object bridge = shadowOf(page).getJavascriptInterface("UserSystem");
        Method answer = bridge.getClass().getMethod("handleResponse", String.class);
        // WebView exposes only methods annotated with JavascriptInterface to page script from API
        // 17 on, so the annotation is checked before the reflective call.
        assertNotNull("the page cannot call it", answer.getAnnotation(JavascriptInterface.class));
        answer.invoke(bridge, "{\"code\":0,\"msg\":\"\",\"data\":{\"access_token\":\"t-1\",\"nick_name\":\"qq\"}}");

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        UserResult result = shadowOf(screen).getResultIntent().getParcelableExtra("Authorize_Result_Key");
        assertEquals("t-1", result.getData().getAccessToken());
    }
}
