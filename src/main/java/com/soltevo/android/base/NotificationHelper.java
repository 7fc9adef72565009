package com.soltevo.android.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;


public class NotificationHelper {
	/**
	 * Posts or re-posts a notification under notifyId and returns the Notification it used, so a
	 * caller can pass it back as existingNotification on the next update.
	 */
	public static Notification showNotification(String message, Context context,
			Intent playIntent, int icon, int notifyId, boolean soundEnabled,
			boolean onClick, RemoteViews customView, boolean onetime,
			boolean overwrite, Notification existingNotification,
			boolean ongoing, boolean vibrate, boolean blink, int color) {

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// With overwrite, the old entry is cancelled and a fresh notification is built. Sound,
		// vibration and light are also gated on overwrite, so an in-place update never alerts.
		if (overwrite)
			notificationManager.cancel(notifyId);
		Notification notification = existingNotification;

		// if we don't give existing notification to update
		if (existingNotification == null || overwrite) {
			notification = buildNotification(message, context, playIntent,
					icon, notifyId, onClick, customView);
		}

		context.getApplicationContext();

		// To be used as when clicked
		android.app.PendingIntent intent = PendingIntent.getActivity(context, 0, playIntent, 0);

		// Attach flags/functionality to notification
		if (onClick) {
			// Cancel notification when clicked
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

		} else {
			// Reached only when onClick is false: an auto-cancel notification never gets the
			// ongoing or no-clear flag, and ongoing and no-clear are never set together.
			if (ongoing)
				// Ongoing event
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
			else
				// No Clear button when notification is selected in list of
				// Notifications.
				notification.flags |= Notification.FLAG_NO_CLEAR;
		}

		// The ticker is set on every call, including updates of an existing notification.
		notification.tickerText = message;

		// Custom Notification view
		if (customView != null) {
			// The click intent is attached only together with a custom view; otherwise this method
			// leaves contentIntent as it was.
			notification.contentView = customView;
			// Attach click action
			notification.contentIntent = intent;
		}

		// Reset defaults
		notification.defaults = 0;

		// Disabled or Enabled Sound
		// System default notification sound
		if (soundEnabled && overwrite) {
			UiHelper.logDebug("Notifier", "Enabled Sound notifications");
			notification.defaults |= Notification.DEFAULT_SOUND;
		}

		// Disabled or Enabled Vibrate
		if (vibrate && overwrite) {
			UiHelper.logDebug("Notifier", "Enabled Vibrate notifications");
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		// Blink Light when notification received
		if (blink && overwrite) {
			UiHelper.logDebug("Notifier", "Enabled Light notifications");
			// Only blue, red and green are recognised; any other color falls back to 255, the same
			// value used for blue.
			if (color == Color.BLUE) {
				notification.ledARGB = 255; // BLUE
			} else if (color == Color.RED) {
				notification.ledARGB = 0x00ff0000; // RED
			} else if (color == Color.GREEN) {
				notification.ledARGB = 0x0000ff00; // GREEN
			} else { // Default
				notification.ledARGB = 255; // BLUE
			}

			// One cycle is 1000 ms on and 7000 ms off, so the LED lights once every 8 seconds.
			notification.ledOnMS = 1000; // milisecond light is on
			notification.ledOffMS = 7000; // milisecond light is off
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		}

		// With onetime, later notify calls under the same id update without alerting again.
		if (onetime)
			notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

		// Show notification
		try {
			// A failure to post is logged and swallowed; the notification is still returned.
			notificationManager.notify(notifyId, notification);
		} catch (Exception e) {
			UiHelper.logError("Notifier", "Could not notify: " + e);
		}
		return notification;
	}

	/**
	 * Safe to call from any thread, because the toast is posted to the main looper.
	 */
	public static void showToast(Context context, String message) {
		// Show the toast on the main thread
		Handler handler = new Handler(context.getMainLooper());
		handler.post(new ToastRunnable(context, message));
	}

	/**
	 * Builds a bare notification with only icon, ticker and the current time; showNotification
	 * adds flags, views and intents afterwards.
	 */
	public static Notification buildNotification(String message,
			Context context, Intent playIntent, int icon, int notifyId,
			boolean onClick, RemoteViews customView) {
		// Strings must not be null
		String nonNullMessage = message + "";

		// What time to show on the notification
		long timestamp = System.currentTimeMillis();

		// Build Notification
		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(icon).setTicker(nonNullMessage)
				.setWhen(timestamp).build();
		return notification;
	}

	/**
	 * Cancelling an id that is not showing has no effect.
	 */
	public static void cancelNotification(Context context, int notifyId) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) context
				.getSystemService(ns);
		nMgr.cancel(notifyId);
	}

	public static void cancelAllNotifications(Context context) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) context
				.getSystemService(ns);
		nMgr.cancelAll();
	}

}
