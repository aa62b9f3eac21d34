/*
 * Base for activities without an action bar that stay bound to MainService from onCreate to
 * onDestroy. When the connection delivers the local binder, the service is stored and the
 * onServiceReady hook runs. On disconnect the service is cleared and onServiceLost runs. A
 * touch-down hides the soft keyboard, and a touch-down that ClickThrottle reports as rapid is
 * swallowed. Activity tracking and the EventBus release follow BaseActivity.
 */
package com.caltarix.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.caltarix.lib.AppActivityManager;
import com.caltarix.lib.event.EventBus;
import com.caltarix.lib.event.ScopedListener;
import com.caltarix.lib.model.ClickThrottle;
import com.caltarix.lib.service.MainService;

public class BaseActivityNoTitle extends AppCompatActivity {

    private MainService mainService;
    protected ScopedListener resourceHolder;
    protected boolean releaseOnDestroy = true;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //init inputMethodManager
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        getSupportActionBar().hide();
        // serviceConnection is set by a field initializer, so it already exists here even though
        // it is declared at the bottom.
        bindService(new Intent(this, MainService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        AppActivityManager.getInstance().addActivity(this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This is reached only for touches that no view consumed; dispatchTouchEvent below
                // hides the keyboard earlier when the input method is active.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    //隐藏键盘
                    inputMethodManager.hideSoftInputFromWindow(BaseActivityNoTitle.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            default:
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
        AppActivityManager.getInstance().removeActivity(this);
        if (releaseOnDestroy) {
            releaseResources();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppActivityManager.getInstance().setCurrentActivity(this);
    }

    /**
     * Empty hooks for subclasses, called from the connection callbacks on the main thread.
     */
    protected void onServiceReady() {
    }

    protected void onServiceLost() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean hasFocus = inputMethodManager.isActive();
        boolean re;
        // A rapid touch-down is reported as handled without reaching any view, so the tapped
        // control never sees the press.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ClickThrottle.isRapidClick()) {
            //intercept rapid click
            re = true;
        }
        else {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && hasFocus) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            re = super.dispatchTouchEvent(ev);
        }
        return re;
    }

    protected void notifyServiceReady() {
        onServiceReady();
    }

    protected void releaseResources() {
        if (resourceHolder != null) {
            EventBus.getInstance().unregisterScoped(resourceHolder);
            // Cleared so that a second releaseResources call does nothing.
            resourceHolder = null;
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mainService = null;
            onServiceLost();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only for an in-process service that returns MainService.LocalBinder.
            mainService = ((MainService.LocalBinder) service).getService();
            notifyServiceReady();
        }
    };
}
