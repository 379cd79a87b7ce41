// Stand-in for the Recovery crash-recovery library (com.zxy.recovery): after an uncaught crash it
// opens the main page again in a new task, then hands the crash on to the previous handler.
package com.zxy.recovery.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Recovery {

    public enum SilentMode {
        RECOVER_ACTIVITY_STACK
    }

    private static final Recovery INSTANCE = new Recovery();

    private Class<? extends Activity> mainPage;
    private boolean recoverEnabled;

    public static Recovery getInstance() {
        return INSTANCE;
    }

    /**
     * debug, recoverInBackground, recoverStack and silent ignore their arguments in this stub; in
     * the Recovery library they set debug mode, recovery in the background, restoring the activity
     * stack and silent recovery.
     */
    public Recovery debug(boolean debug) {
        return this;
    }

    public Recovery recoverInBackground(boolean recoverInBackground) {
        return this;
    }

    public Recovery recoverStack(boolean recoverStack) {
        return this;
    }

    public Recovery mainPage(Class<? extends Activity> mainPage) {
        this.mainPage = mainPage;
        return this;
    }

    public Recovery recoverEnabled(boolean recoverEnabled) {
        this.recoverEnabled = recoverEnabled;
        return this;
    }

    public Recovery silent(boolean silent, SilentMode mode) {
        return this;
    }

    public void init(Context context) {
        final Context appContext = context.getApplicationContext();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (recoverEnabled && mainPage != null) {
                appContext.startActivity(new Intent(appContext, mainPage)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
