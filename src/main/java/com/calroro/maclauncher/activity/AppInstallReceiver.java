/*
 * Forwards every broadcast it receives, with its context and intent unchanged, to the static
 * receiveBroadCast handler in MainActivity.
 */
package com.calroro.maclauncher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity.receiveBroadCast(context,intent);
    }
}
