/*
 * On each broadcast posts one notification that opens the reminder screen when tapped and then
 * goes away; it always uses the same id, so a newer one replaces any still shown.
 */
package team.creativethoughts.odm.views;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import team.creativethoughts.odm.R;

/**
 * Receives the repeating alarm that ODMobilityScheduleReminder sets and reminds the user to
 * change the lenses; the reminder opens the reminder screen.
 */
public class ODMobilityContactLensesReceiver extends BroadcastReceiver {

	private static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent reminder = new Intent(context, ODMobilityScheduleReminder.class);
		// A receiver's context is not an activity, so starting one from it needs a new task.
		reminder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.app_icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.alarm_contact_lens_s))
				.setContentIntent(PendingIntent.getActivity(context, 0, reminder, 0))
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, notification);
	}
}
