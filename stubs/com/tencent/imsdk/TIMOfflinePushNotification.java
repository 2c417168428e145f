/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, v4 TIM* API), which ships only with native code and needs Tencent's
 * server: conversations and messages are kept in memory by TIMManager and delivered to its listeners. */
package com.tencent.imsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** A system notification for one message received while the app is in the background. */
public class TIMOfflinePushNotification {
    private static final String CHANNEL = "im_messages";

    private final String title;
    private final String content;
    private final int id;

    public TIMOfflinePushNotification(Context context, TIMMessage msg) {
        String nick = msg.getSenderNickname();
        TIMMessageOfflinePushSettings settings = msg.getOfflinePushSettings();
        if (settings != null && settings.getTitle() != null && !settings.getTitle().isEmpty()) {
            title = settings.getTitle();
        } else {
            title = nick.isEmpty() ? msg.getSender() : nick;
        }
        String text = "";
        if (msg.getOfflinePushSettings() != null && msg.getOfflinePushSettings().getDescr() != null) {
            text = msg.getOfflinePushSettings().getDescr();
        } else {
            for (int i = 0; i < msg.getElementCount(); i++) {
                if (msg.getElement(i) instanceof TIMTextElem) {
                    text = ((TIMTextElem) msg.getElement(i)).getText();
                    break;
                }
            }
        }
        content = text;
        id = msg.getSender().hashCode();
    }

    public void doNotify(Context context, int iconId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        builder.setSmallIcon(iconId).setContentTitle(title).setContentText(content).setAutoCancel(true);
        nm.notify(id, builder.build());
    }
}
