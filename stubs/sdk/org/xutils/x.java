package org.xutils;

import android.app.Application;

/**
 * Stand-in for xUtils' entry class x. The app only initialises it (x.Ext.init) and uses none of its
 * modules, so initialising does nothing.
 */
public class x {

    public static class Ext {

        public static void init(Application app) {
        }
    }
}
