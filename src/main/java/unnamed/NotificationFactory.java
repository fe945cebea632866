/*
 * Declares one operation that turns a NotificationBuilder into an Android Notification.
 */
package unnamed;

import android.app.Notification;

abstract interface NotificationFactory
{
  public abstract Notification createNotification(NotificationBuilder builder);
}
