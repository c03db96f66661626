/*
 * Same pattern as NotificationReceiver, except the tap opens TipOfTheDay and the text reads Tip of
 * the day. It also notifies with id 100, so the two notifications replace each other rather than
 * showing side by side.
 */
package com.ixratra.fiftytwoweeksmsc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class NotificationReceiverTipOfTheDay extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {


        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing TipOfTheDay in its task,
        // instead of stacking a new one.
        Intent RepeatingIntent = new Intent(context, TipOfTheDay.class);
        RepeatingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, RepeatingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // No ticker is set here, and auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.f2logo)
                .setContentTitle("52 Weeks MSC")
                .setContentText("Tip of the day")
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);

        notificationManager.notify(100, builder.build());
    }
}
