/*
 * On each broadcast, posts a notification that opens MainActivity when tapped. It notifies with id
 * 100 and no tag, so a new post replaces one still shown with that id, including the tip
 * notification, which uses the same id.
 */
package com.ixratra.fiftytwoweeksmsc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class NotificationReceiver extends BroadcastReceiver{


    @Override
    public void onReceive(Context context, Intent intent) {


        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent RepeatingIntent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity in its
        // task, instead of stacking a new one on top of them.
        RepeatingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 100 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates
        // its extras, rather than creating a second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, RepeatingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.f2logo)
                .setContentTitle("52 Weeks MSC")
                .setContentText("Deposit Now")
                .setTicker("52 Weeks MSC")
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);

        notificationManager.notify(100, builder.build());
    }
}
