package com.caltarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.caltarix.activity.EntryActivity;
import com.caltarix.lib.utils.PrefsUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.State;
import stubserver.StubServer;

/**
 * Plays the system's part for the app under Robolectric, and no more: it creates each service of
 * the app once the app starts or binds it (bindService gets the binder of that one service object),
 * lets the app's time pass while the stand-in servers answer, and opens each activity of the app
 * that the app starts.
 */
public final class AppHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final Set<String> created = new HashSet<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    /** Opens the activity that the intent names, after pausing the one in front (ending it if it finished). */
    public Activity open(Intent intent) throws Exception {
        startServices();
        if (!activities.isEmpty()) {
            ActivityController<? extends Activity> front = activities.get(activities.size() - 1);
            front.pause().stop();
            if (front.get().isFinishing()) {
                front.destroy();
                activities.remove(front);
            }
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /**
     * Lets up to the given app time pass in steps of 100 ms and returns the next activity of the app
     * that the app starts, or null if none is started in that time.
     */
    public Intent next(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            startServices();
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                    return intent;
                }
            }
        }
        return null;
    }

    /** Launches the app for a user who signed in before (first run done, token and user id stored); opens the main screen it reaches. */
    public Activity launchSignedIn(StubServer server, State.User user) throws Exception {
        app.getSharedPreferences("for_the_first", 0).edit().putBoolean("FIRST", false).commit();
        PrefsUtils.getPrefs().edit().putString("access_token_key", server.state().issueToken(user.uid))
                .putLong("user_id", user.uid).commit();
        open(new Intent(app, EntryActivity.class));
        Activity main = open(next(2000));
        next(1000);
        return main;
    }

    private void startServices() throws Exception {
        if (services.isEmpty()) {
            for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                Intent intent = new Intent().setClassName(app, info.name);
                ServiceController<? extends Service> service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent);
                services.put(info.name, service);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.get().onBind(intent));
            }
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (created.add(name)) {
                services.get(name).create().startCommand(0, 1);
            }
        }
    }

    /** Pauses and stops the activity in front, then brings it back, as when another app comes over it and goes. */
    public void leaveAndReturn() {
        activities.get(activities.size() - 1).pause().stop().restart().resume();
    }

    /** Ends the activity in front (as the back key does, or after it finished) and brings back the one below. */
    public Activity back() {
        activities.remove(activities.size() - 1).pause().stop().destroy();
        ActivityController<? extends Activity> below = activities.get(activities.size() - 1);
        below.restart().resume();
        return below.get();
    }

    /** Ends every activity and service, as when the app's process goes. */
    public void close() {
        for (String name : created) {
            services.get(name).destroy();
        }
        created.clear();
        for (int i = activities.size() - 1; i >= 0; i--) {
            (i == activities.size() - 1 ? activities.get(i).pause().stop() : activities.get(i)).destroy();
        }
        activities.clear();
    }
}
