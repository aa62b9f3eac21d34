/*
 * Activity with no UI that reads deep-link properties from its launch intent, saves a game-invite
 * room id to shared preferences under "scheme", and finishes immediately. It also forwards each of
 * its lifecycle callbacks to the LinkedME SDK singleton.
 */
package com.caltarix.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.hyphenate.easeui.utils.SharedPreferencesUtils;
import com.microquation.linkedme.android.util.LinkProperties;

import java.util.HashMap;

public class MiddleActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.microquation.linkedme.android.a_2.a().a(this);

		Log.e("===========","============MiddleActivity======");
        // The extra is read from the intent current at creation time; `onNewIntent` only swaps the
        // stored intent and does not read it again.
        if(getIntent()!=null)
        {
        	//1.get lm Uri by intent
        	LinkProperties lmProperties = (LinkProperties) getIntent().getParcelableExtra("lmLinkProperties");
			if (lmProperties!=null) {
				Log.i("=====LinkedME-Demo", "======Channel "+lmProperties.b());
				Log.i("=====LinkedME-Demo", "======control params "+lmProperties.a());
				Log.i("=====LinkedME-Demo", "=======link(深度链接) "+lmProperties.c());
				Log.i("=====LinkedME-Demo", "========是否为新安装 "+lmProperties.d());
				HashMap<String, String> hashMap = lmProperties.a();

				// Putting the constant first means a missing "type" entry simply fails the
				// comparison and throws nothing.
				if ("gameinvite".equals(hashMap.get("type"))) {
					Log.e("============","======roomId======"+hashMap.get("roomId"));
					if (hashMap.get("roomId") != null) {
						// Only a non-null room id from a "gameinvite" link is stored, and it
						// overwrites any earlier "scheme" value.
						SharedPreferencesUtils.put(this, "scheme", hashMap.get("roomId"));
					}
				}
			}
        }
        // `finish` is called whether or not link properties were found, so this activity never
        // stays on screen.
        this.finish();
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        com.microquation.linkedme.android.a_2.a().b(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.microquation.linkedme.android.a_2.a().f(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.microquation.linkedme.android.a_2.a().d(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.microquation.linkedme.android.a_2.a().e(this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the intent makes later `getIntent()` calls return the newest one instead of
        // the original launch intent.
        setIntent(intent);
    }


}
