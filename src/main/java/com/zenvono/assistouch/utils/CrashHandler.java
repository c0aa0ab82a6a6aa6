/*
 * Installs a process-wide handler for uncaught exceptions; it schedules the assistive service's
 * start action for one second later and then kills the process. The singleton is created on the
 * first init and captures whatever default handler was set before it. Later init calls only
 * replace the Context used for the restart, so init must run before any crash.
 */
package com.zenvono.assistouch.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    static Object lock = new Object();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    private CrashHandler() {
        // The earlier default handler is kept for delegation; handleException returns true for
        // every throwable, so the restart branch is the one taken.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private static CrashHandler getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new CrashHandler();
            }
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance().setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }


    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (!handleException(throwable) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            restartApp();
            // Killing the process after scheduling the alarm lets the alarm start a fresh process;
            // System.exit with status 10 follows in case the kill has not ended it yet.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    private boolean handleException(Throwable throwable) {
        return true;
    }

    // Schedules the assistive service to start again one second after the crash
    private void restartApp() {

        AlarmManager alarm = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent("com.zenvono.assistouch.assistive_start_action");
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent for this action, so only the
        // alarm set here can fire.
        PendingIntent pendingIntent = PendingIntent.getService(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarm.set(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 1000,
                pendingIntent);
    }
}
