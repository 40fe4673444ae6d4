/*
 * Builds the notification that foreground BLE scanning displays while it runs. On Android 8 and
 * later it first creates the low-importance "unlock" channel, which notifications on those
 * versions must reference. The notification alerts only once and is secret, so it is hidden on a
 * secure lock screen.
 */
package com.reactlibrary;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.Objects;

public final class UnlockNotification {
    /**
     * Channel id shared by the channel and the builder; both must match for the notification to
     * show on Android 8 and later.
     */
    public static final String CHANNEL_ID = "unlock";

    private UnlockNotification() {
    }

    /**
     * Notification to display when foreground scanning is started.
     *
     * @param context Current context
     * @return Notification
     */
    public static Notification create(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not fail, so this can run on every scan
            // start.
            createNotificationChannel(context);
        }

        return notificationBuilder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                .setContentTitle(context.getString(R.string.notification_title_scanning)).setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .build();
    }

    private static void createNotificationChannel(Context context) {
        NotificationChannel channel = new NotificationChannel(UnlockNotification.CHANNEL_ID,
                context.getString(R.string.notification_channel_name_informative), NotificationManager.IMPORTANCE_LOW);
        NotificationManager notificationManager =
                Objects.requireNonNull(context.getSystemService(NotificationManager.class));
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Get notification builder.
     *
     * @param context   Current context
     * @param channelId Notification Channel ID
     * @return NotificationCompat.Builder
     */
    public static NotificationCompat.Builder notificationBuilder(Context context, String channelId) {
        // The accent color comes from the library's colorPrimary resource.
        return new NotificationCompat.Builder(context, channelId)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

}
