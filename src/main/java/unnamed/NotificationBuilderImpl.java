/*
 * Builds a Notification from the values gathered in a NotificationBuilder. Each listed field goes
 * into one BuilderNotification constructor in the order that constructor expects. The builder is
 * then passed with b.extras, and again with b.style, to the static helpers on ba before build()
 * produces the result.
 */
package unnamed;

import android.app.Notification;

class NotificationBuilderImpl extends NotificationBuilderBase {

    @Override
    public Notification build(NotificationBuilder b) {
        BuilderNotification builder =
                new BuilderNotification(b.context,
                        b.notification,
                        b.contentTitle,
                        b.contentText,
                        b.largeIcon,
                        b.number,
                        b.ticker,
                        b.contentIntent,
                        b.subText,
                        b.whenTime,
                        b.priority,
                        b.progress,
                        b.progressMax,
                        b.ledArgb,
                        b.ledOnMs,
                        b.ledOffMs,
                        b.defaults,
                        b.group,
                        b.sortKey,
                        b.category,
                        b.color,
                        b.visibility,
                        b.publicVersion);
        ba.access$100(builder, b.extras);
        ba.access$200(builder, b.style);
        return builder.build();
    }
}
