package com.caltarix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.caltarix.lib.utils.ScreenUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every layout of src/main/res inflates. A layout that names a view, fragment or host class that
 * is not in the build yet is passed over, and the test names those in its output.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutInflateTest {

    /** Layouts whose views cast their context to the screen that shows them. */
    private static final Map<String, String> HOSTS = new HashMap<>();

    static {
        HOSTS.put("activity_chat_message", "com.caltarix.activity.ChatMessageActivity");
        HOSTS.put("activity_gameover", "com.caltarix.activity.GameOver");
        HOSTS.put("activity_gamecattleover", "com.caltarix.activity.GameCattleOver");
        HOSTS.put("activity_gameready", "com.caltarix.activity.GameReady");
        HOSTS.put("activity_gameready_private", "com.caltarix.activity.GameReadyPrivate");
        HOSTS.put("activity_gamestart", "com.caltarix.activity.GameStart");
        HOSTS.put("activity_game_cattle_start", "com.caltarix.activity.GameCattleStart");
        HOSTS.put("activity_gamedrawstart", "com.caltarix.activity.GameDrawStart");
        HOSTS.put("activity_game_hero_fight", "com.caltarix.activity.GameHeroFightStart");
        HOSTS.put("activity_world_chat", "com.caltarix.activity.GameWorldActivity");
    }

    @Before
    public void setUp() {
        // As BaseApplication.onCreate does: the emoji panels size themselves from it.
        ScreenUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        File dir = new File("../src/main/res/layout");
        if (!dir.isDirectory()) {
            dir = new File("src/main/res/layout");
        }
        String[] files = dir.list();
        assertTrue("no layouts in " + dir.getAbsolutePath(), files != null && files.length > 0);
        Arrays.sort(files);
        List<String> failed = new ArrayList<>();
        List<String> passedOver = new ArrayList<>();
        int inflated = 0;
        for (String file : files) {
            String name = file.replace(".xml", "");
            String host = HOSTS.get(name);
            Activity activity;
            try {
                // A plain created screen hosts the rest, and the fragments that layouts declare.
                activity = host == null ? Robolectric.buildActivity(AppCompatActivity.class).create().get()
                        : Robolectric.buildActivity(Class.forName(host).asSubclass(Activity.class)).get();
            } catch (ClassNotFoundException | NoClassDefFoundError e) {
                passedOver.add(name + " (" + host + ")");
                continue;
            } catch (RuntimeException e) {
                failed.add(name + ": its host " + (host == null ? "activity" : host) + " does not start: " + e);
                continue;
            }
            Resources res = activity.getResources();
            int id = res.getIdentifier(name, "layout", activity.getPackageName());
            String missing = missingClass(res, id);
            if (missing != null) {
                passedOver.add(name + " (" + missing + ")");
                continue;
            }
            try {
                LayoutInflater inflater = activity.getLayoutInflater();
                inflater.inflate(id, new FrameLayout(activity), isMerge(res, id));
                inflated++;
            } catch (Throwable e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(name + ": " + cause);
            }
        }
        String summary = "inflated " + inflated + " of " + files.length + " layouts; passed over "
                + passedOver.size() + " whose classes are not compiled yet: " + passedOver;
        System.out.println(summary);
        assertTrue(failed.size() + " layouts fail to inflate: " + failed + "\n" + summary, failed.isEmpty());
    }

    private static boolean isMerge(Resources res, int id) throws Exception {
        XmlResourceParser parser = res.getLayout(id);
        try {
            while (parser.next() != XmlPullParser.START_TAG) {
            }
            return "merge".equals(parser.getName());
        } finally {
            parser.close();
        }
    }

    /** The first view, fragment or included class of the layout that does not load, else null. */
    private static String missingClass(Resources res, int id) throws Exception {
        XmlResourceParser parser = res.getLayout(id);
        try {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                String cls = tag.contains(".") ? tag : null;
                if (tag.equals("fragment")) {
                    cls = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
                } else if (tag.equals("include")) {
                    String inner = missingClass(res, parser.getAttributeResourceValue(null, "layout", 0));
                    if (inner != null) {
                        return inner;
                    }
                }
                if (cls != null) {
                    try {
                        Class.forName(cls, false, LayoutInflateTest.class.getClassLoader());
                    } catch (ClassNotFoundException | NoClassDefFoundError e) {
                        return cls;
                    }
                }
            }
            return null;
        } finally {
            parser.close();
        }
    }
}
