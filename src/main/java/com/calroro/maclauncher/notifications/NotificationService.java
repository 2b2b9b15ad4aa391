/*
 * Listens for posted notifications and, one second after each one, reads its package, ticker,
 * title, text, id, post time, small icon and content PendingIntent. These values go as extras into
 * an Intent with action "Msg", which is sent through LocalBroadcastManager, so only receivers in
 * this app's process get it. Removals are only logged. The Handler is built with no looper
 * argument, so each delayed send runs on the looper of the thread that created the service.
 */
package com.calroro.maclauncher.notifications;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.calroro.maclauncher.R;
import com.calroro.maclauncher.util.Util;

import java.io.ByteArrayOutputStream;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService {

	Context context;
	Handler handler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	@Override
	public void onNotificationPosted(final StatusBarNotification sbn) {
		// Each post schedules its own send 1000 ms later, using the captured sbn.
		handler.postDelayed(new Runnable() {
			public void run() {
				sendNotification(sbn);
			}
		}, 1000);
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		Log.i("Msg", "Notification Removed");
	}

	private void sendNotification(StatusBarNotification sbn) {
		if (sbn.getNotification() == null)
			return;

		String pack = sbn.getPackageName();
		// ticker stays null when the notification has no tickerText.
		String ticker = null;
		if (sbn.getNotification().tickerText != null) {
			ticker = sbn.getNotification().tickerText.toString();
		}

		if (sbn.getNotification().largeIcon != null) {
			Bitmap bitmap = sbn.getNotification().largeIcon;
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.toByteArray();
		}

		String title = null,
		text = null;
		// The extras bundle is only read from KitKat on; on older versions title and text stay
		// null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (sbn.getNotification().extras != null) {
				Bundle extras = sbn.getNotification().extras;
				Object obj_title = extras.getCharSequence("android.title");
				if (obj_title != null)
					title = obj_title.toString();
				Object obj_text = extras.getCharSequence("android.text");
				if (obj_text != null)
					text = extras.getCharSequence("android.text").toString();
			}
		}

		String id;
		// the key's third field, the notification's own id, is used where keys are available
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			// A key is user|package|id|tag|uid; for example, 0|a|42|null|10123 gives id "42".
			id = sbn.getKey().split("\\|")[2];
		} else {
			// Before KITKAT_WATCH there is no key, so the numeric notification id is used as it
			// is.
			id = String.valueOf(sbn.getId());
		}

		// The small icon is a resource id belonging to the posting app, so it is loaded through
		// that package's context. Any failure, such as a missing package or resource, is printed
		// and leaves appIconBmp null.
		Bitmap appIconBmp = null;
		try {
			Context packageContext = createPackageContext(pack, 0);
			Drawable iconDrawable = packageContext.getResources().getDrawable(sbn.getNotification().icon);
			if (iconDrawable != null)
				appIconBmp = Util.drawableToBmp(null, iconDrawable, 20);

		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("Package", pack);
		// The action string and the extra keys below are what any receiver registered for "Msg"
		// has to read.
		Intent msgrcv = new Intent("Msg");
		msgrcv.putExtra("id", id);
		msgrcv.putExtra("package", pack);
		msgrcv.putExtra("ticker", ticker);
		msgrcv.putExtra("title", title);
		msgrcv.putExtra("postTime", sbn.getPostTime());
		msgrcv.putExtra("text", text);
		// When the posting app's icon could not be loaded, the bitmap is built from the bundled
		// android_icon drawable instead.
		if (appIconBmp == null)
			appIconBmp = Util.drawableToBmp(null, ContextCompat.getDrawable(context, R.drawable.android_icon), 20);
		msgrcv.putExtra("icon", appIconBmp);
		// contentIntent can be null, and then this extra holds null.
		msgrcv.putExtra("pendingIntent", sbn.getNotification().contentIntent);
		LocalBroadcastManager.getInstance(context).sendBroadcast(msgrcv);

	}

}
