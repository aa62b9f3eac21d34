/*
 * Tracks the app's live activities in one shared registry so they can be finished all at once or
 * by class. `addActivity` marks the added activity as current, and `removeActivity` clears that
 * mark only when removing that same activity.
 */
package com.caltarix.lib;

import android.app.Activity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class AppActivityManager {

    private static AppActivityManager instance;
    private Set<Activity> activities;
    private Activity startedActivity;
    private Activity currentActivity;

    private AppActivityManager() {
        activities = new HashSet<>();
        startedActivity = null;
        currentActivity = null;
    }

    /**
     * The instance is created on the first call and reused by every later call.
     */
    public static AppActivityManager getInstance() {
        if (instance == null) {
            instance = new AppActivityManager();
        }

        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
        currentActivity = activity;
    }

    public void removeActivity(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }

        activities.remove(activity);
    }

    /**
     * `HashSet` iteration has no defined order, so activities finish in no particular sequence.
     * The set is emptied afterwards.
     */
    public void finishAll() {
        Iterator iterator = activities.iterator();

        while (iterator.hasNext()) {
            ((Activity) iterator.next()).finish();
        }

        activities.clear();
    }

    public void finishActivity(Class<? extends Activity> activityClass) {
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // The class must match exactly, so subclasses of `activityClass` are not finished.
            // Removing through the iterator keeps the loop valid while it deletes entries.
            if (activity.getClass() == activityClass) {
                activity.finish();
                iterator.remove();
            }
        }
    }

    public void setStartedActivity(Activity activity) {
        startedActivity = activity;
    }

    public void setCurrentActivity(Activity activity) {
        // Setting a current activity also clears any activity recorded by `setStartedActivity`.
        startedActivity = null;
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Set<Activity> getActivities() {
        // This returns the tracked set itself, so changes made by callers change the registry.
        return activities;
    }
}
