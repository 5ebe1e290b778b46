/*
 * Posts and clears the notification that reports how much junk a scan found, through one shared
 * helper bound to the application context. getInstance builds the helper on first use, or again
 * when it is handed a different application context. notifyScanResult creates the channel on
 * Android O and later, builds a notification whose tap opens CleanerMainActivity, and posts it
 * with the caller's type as its id. cancelNotification clears everything the app has posted.
 */
package gallalix;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.soltavex.cleaner.R;
import com.soltavex.cleanmaster.CleanerMainActivity;

/**
 * The notification of the junk a scan found. Its tap opens the cleaner with
 * extra.cleanmaster.from = 3.
 */
public class NotificationHelper {

    private static final String CHANNEL = "junk";
    private static NotificationHelper instance;
    private final Context context;
    private final NotificationManager manager;

    private NotificationHelper(Context context) {
        // Keeping the application context rather than the caller's context stops the static
        // instance from holding on to an activity.
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        // Compares by identity, so a new application context produces a new helper with its own
        // NotificationManager.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    /** Posts the found size under id type; nothing when nothing was found. */
    public void notifyScanResult(Context context, int type, long size) {
        if (size <= 0) {
            return;
        }
        Intent intent = new Intent(context, CleanerMainActivity.class)
                .putExtra("extra.cleanmaster.from", 3)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // type is also the request code, so each type gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras of one that already exists.
        PendingIntent tap = PendingIntent.getActivity(context, type, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no second channel, so doing it on
            // every post is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.core_notify_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_menu_delete)
                .setContentTitle(context.getString(R.string.core_notify_title))
                .setContentText(context.getString(R.string.core_notify_text, SizeFormatter.format(size)))
                .setContentIntent(tap)
                .setAutoCancel(true);
        // Posting again with the same type replaces the earlier notification instead of adding
        // another.
        manager.notify(type, builder.build());
    }

    /** Removes the junk notification (the app posts no other). */
    public void cancelNotification() {
        // cancelAll removes every notification this app has posted, not only the ones under a
        // given type.
        manager.cancelAll();
    }
}
