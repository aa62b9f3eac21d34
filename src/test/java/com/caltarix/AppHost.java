package com.caltarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the system's part for the app under Robolectric, and no more: it creates each service the
 * app starts (handing its binder to bindService), lets the app's time pass while the stand-in
 * servers answer, and opens each activity of the app that the app starts.
 */
public final class AppHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    /** Opens the activity that the intent names, after pausing the one in front (ending it if it finished). */
    public Activity open(Intent intent) throws ClassNotFoundException {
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

    private void startServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                ServiceController<? extends Service> service = Robolectric
                        .buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
                services.put(name, service);
                shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, name), service.get().onBind(intent));
            }
        }
    }

    /** Ends every activity and service, as when the app's process goes. */
    public void close() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            (i == activities.size() - 1 ? activities.get(i).pause().stop() : activities.get(i)).destroy();
        }
        activities.clear();
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
    }
}
