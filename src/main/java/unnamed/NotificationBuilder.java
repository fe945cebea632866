/*
 * Collects notification settings in fields through chained setters that each return this, then
 * build passes the whole builder to the NotificationFactory held in ba.a, which creates the
 * Notification. Title, text and ticker are cut by truncate, while icon, flags, defaults and time
 * are written straight into the wrapped notification.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

import vn.ralrivo.vinabox.R;

public final class NotificationBuilder {
    public ArrayList actions = new ArrayList();
    public Bitmap largeIcon;
    public Context context;
    public Notification notification = new Notification();
    Notification notificationInternal;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public CharSequence subText;
    public CharSequence contentInfo;
    public int number;
    public PendingIntent contentIntent;
    public BaseBuilder style;
    
    PendingIntent deleteIntent;
    RemoteViews tickerView;
    boolean showWhen = true;
    int priority;
    String category;
    int color;
    boolean localOnly;

    /**
     * Starts with the current time as when, -1 as the stream type (Notification.STREAM_DEFAULT),
     * priority 0 and an empty people list.
     */
    public NotificationBuilder(Context context) {
        this.context = context;
        this.notification.when = System.currentTimeMillis();
        this.notification.audioStreamType = -1;
        priority = 0;
        people = new ArrayList();
    }

    public final NotificationBuilder setWhen(long when) {
        this.notification.when = when;
        return this;
    }

    public final NotificationBuilder setSmallIcon() {
        this.notification.icon = R.drawable.ic_launcher;
        return this;
    }

    public final NotificationBuilder setContentTitle(CharSequence contentTitle) {
        this.contentTitle = truncate(contentTitle);
        return this;
    }

    public final NotificationBuilder setContentText(CharSequence contentText) {
        this.contentText = truncate(contentText);
        return this;
    }

    public final NotificationBuilder setTicker(CharSequence tickerText) {
        this.notification.tickerText = truncate(tickerText);
        return this;
    }

    public final NotificationBuilder setAutoCancel() {
        // 0x10 is Notification.FLAG_AUTO_CANCEL, OR-ed in so that other flags are kept.
        this.notification.flags |= 0x10;
        return this;
    }

    public final NotificationBuilder setDefaults() {
        // -1 sets every bit, which is Notification.DEFAULT_ALL; flag 1 is
        // Notification.FLAG_SHOW_LIGHTS.
        this.notification.defaults = -1;
        this.notification.flags |= 1;
        return this;
    }

    /**
     * Links the style and this builder both ways. The nested call finds this.style already equal
     * to the style and returns at once, so the recursion stops. Passing the current style or null
     * changes nothing else.
     */
    public final NotificationBuilder setStyle(BaseBuilder style) {
        if (this.style != style) {
            this.style = style;
            if (this.style != null) {
                BaseBuilder style2 = this.style;
                if (style2.builder != this) {
                    style2.builder = this;
                    if (style2.builder != null) {
                        style2.builder.setStyle(style2);
                    }
                }
            }
        }
        return this;
    }

    public final Notification build() {
        NotificationFactory notificationFactory_jb = ba.a;
        BaseHolder notificationBuilderWithBuilderAccessor_jb = new BaseHolder();
        return notificationFactory_jb.createNotification(this);
    }
    
    int iconLevel;
    public ArrayList people;
    boolean ongoing = false;
    int visibility = 0;
    String groupKey;
    int progress = 0;
    Bundle extras;
    boolean groupSummary;
    String shortcutId;
    public boolean visible;

    protected static CharSequence truncate(CharSequence seq) {
        if (seq == null) {
            return seq;
        }
        // Example: a text of 6000 characters keeps its first 5120; shorter text and null are
        // returned unchanged.
        if (seq.length() > 5120) {
            return seq.subSequence(0, 5120);
        }
        return seq;
    }
}
