/*
 * Receives a theme broadcast addressed to this launcher and saves the theme package it names. It
 * also records the time in default shared preferences and brings MainActivity to the front with
 * that package as an extra. The broadcast is acted on only when its action equals Action and its
 * "launcher_pkg" extra equals this app's package name.
 */
package com.calroro.maclauncher.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ThemeBroadCast extends BroadcastReceiver {
    /**
     * The action an incoming intent must carry; intents with any other action are ignored.
     */
    public static String Action = "android.intent.action.COMPUTER_LAUNCHER_THEME";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (intent.hasExtra("launcher_pkg")) {
            String launcherPkg = intent.getStringExtra("launcher_pkg");
            // If either check fails, nothing is stored and no activity is started.
            if (action != null && action.equals(Action) && launcherPkg.equals(context.getPackageName())) {
                String pkgeName = intent.getStringExtra("pkgname");
                Util.setPkgName(context, pkgeName);
                Intent launchIntent = new Intent(context, MainActivity.class);
                // NEW_TASK is required to start an activity from a receiver's non-activity
                // context. CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity
                // instance, which then gets the intent in onNewIntent instead of being recreated.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                launchIntent.putExtra("pkgeName", pkgeName);

                // The timestamp and "isNewIntentCall" flag are written before startActivity, so
                // they are already in the in-memory preferences when MainActivity handles the
                // intent; apply() only defers the disk write.
                String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("onNewIntentCallTime", currentDateTimeString);
                edit.putBoolean("isNewIntentCall", true);
                edit.apply();
                context.startActivity(launchIntent);
            }

        }
    }

}
