/*
 * Fills the builder's ready-made Notification through setLatestEventInfo with its context, title,
 * text and intent. It sets one extra flag when priority is above zero and returns that same object
 * rather than a copy.
 */
package unnamed;

import android.app.Notification;

class LegacyNotificationImpl
    implements NotificationFactory
{

    LegacyNotificationImpl()
    {
    }

    @Override
    public Notification createNotification(NotificationBuilder notificationbuilder)
    {
        Notification notification = notificationbuilder.notification;
        notification.setLatestEventInfo(notificationbuilder.context, notificationbuilder.contentTitle, notificationbuilder.contentText, notificationbuilder.contentIntent);
        if (notificationbuilder.priority > 0)
        {
            // High-priority flag
            notification.flags = notification.flags | 0x80;
        }
        return notification;
    }
}
