/*
 * Handles Google Cloud Messaging callbacks for the app. Registration and unregistration broadcast
 * a status message and pass the id to PushRegistrar, and registration also tells the static
 * registration listener. On a push, the body and the content id and type are read from the intent
 * extras. The content id is stored under the content type key, and a notification is posted that
 * opens the app's launch activity only when the app is not in front. The static listeners are set
 * through the setters and shared by every instance of the service.
 */
package vn.ralrivo.vinabox;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.List;

import unnamed.GcmErrorListener;
import unnamed.GcmMessageListener;
import unnamed.MessageBroadcaster;
import unnamed.PrefStore;
import unnamed.PushRegistrar;
import unnamed.RegistrationListener;
import unnamed.StringUtils;
import unnamed.WakeLockHolder;

public class GCMIntentService extends GCMBaseIntentService {
	
    private static GcmMessageListener messageListener;
    /**
     * Set through setRegistrationListener and called after each successful registration.
     */
    private static RegistrationListener registrationListener;
    /**
     * Set through setErrorListener and called from onError before the error is broadcast.
     */
    private static GcmErrorListener errorListener;
    
	private static final String TAG = GCMIntentService.class.getSimpleName();
	
	/**
	 * Instance fields: when a push lacks "cntid" or "ctype", the read below fails and the field
	 * keeps its previous value, or stays "" on a new instance.
	 */
	String contentId = "";
	String contentType = "";
	
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected final void onRegistered(Context context, String registrationId) {
		MessageBroadcaster.broadcastMessage(context, getString(R.string.push_notification_registered, registrationId));
		
		if (registrationListener != null) {
			registrationListener.onRegistered();
		}
		
		PushRegistrar.register(context, registrationId, "5");
	}

	@Override
	protected final void onUnregistered(Context context, String registrationId) {
		MessageBroadcaster.broadcastMessage(context, getString(R.string.push_notification_unregistered));
		
		PushRegistrar.unregister(context, registrationId, "5");
	}
	
	@Override
	protected final void onMessage(Context context, Intent data) {		
		// Used when the push has no "gcm.notification.body" extra. getStringExtra then returns
		// null, toString throws, and the catch keeps this default.
		String message = this.getString(R.string.update_title);
		
        try {
			message = data.getStringExtra("gcm.notification.body").toString();
		} catch (Exception e) {
		}
        try {
        	contentId = data.getStringExtra("cntid").toString();
		} catch (Exception e) {
		}
        try {
        	contentType = data.getStringExtra("ctype").toString();
		} catch (Exception e) {
		}
        MessageBroadcaster.broadcastMessage(context, message);
        
        String _contentId = contentId;
        String _contentType = contentType;
        try{
        	// The content id is stored with the content type as its key, so a later push of the
        	// same type overwrites it.
        	PrefStore.putString(context, _contentType, _contentId);	       
	    	
	        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	        long when = System.currentTimeMillis();
			// The same id serves as the notify id and as the PendingIntent request code.
			int gcmNotificationID = StringUtils.nextNotificationId();		
			String appTitle = context.getString(R.string.app_name);		    
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			// Below Jelly Bean the plain builder is used; from Jelly Bean on, a BigTextStyle lets
			// a long message show in full when expanded.
			if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN) {
				builder = builder.setSmallIcon(R.drawable.ic_launcher).setTicker(appTitle).setWhen(when).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setContentTitle(appTitle).setContentText(message);
			}
			else 
			{
				builder.setSmallIcon(R.drawable.ic_launcher);
				builder.setTicker(appTitle);
				builder.setWhen(when);
				builder.setAutoCancel(true);
				builder.setContentTitle(appTitle);
				builder.setDefaults(Notification.DEFAULT_ALL);
				builder.setContentText(message);
				NotificationCompat.BigTextStyle bigTextBuilder = new NotificationCompat.BigTextStyle();
				bigTextBuilder.bigText(message);
				builder.setStyle(bigTextBuilder); 
			}
						
			boolean inBackground = true;
			// If the process check throws, the app is treated as in the background so the
			// notification still opens it.
			try {
				inBackground = isAppInBackground(context);
			} catch (Exception e) {
				inBackground = true;
			}			
			
			// Only open the app from the notification when it is not already in front
			Intent intent = new Intent();
			// In the foreground the content intent stays an empty Intent with no component set, so
			// the notification does not launch the app.
			if(inBackground){
				String packageName = context.getPackageName();
				intent = context.getPackageManager().getLaunchIntentForPackage(packageName.toString()); 
			}
			
			// FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same request code
			// before creating this one.
			PendingIntent contentIntent = PendingIntent.getActivity(context, gcmNotificationID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			builder.setContentIntent(contentIntent);
			Notification gcmNotification = builder.build();
			if (gcmNotification != null) {	
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(gcmNotificationID, gcmNotification);				
				WakeLockHolder wakeLockHolder = new WakeLockHolder();
				if (wakeLockHolder.wakeLock != null) { 
					wakeLockHolder.wakeLock.release();
					}
				
				// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, and
				// ON_AFTER_RELEASE keeps it on for a while after the release that follows.
				@SuppressWarnings("deprecation")
				int wakelockFlags = PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE;
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				
				wakeLockHolder.wakeLock = pm.newWakeLock(wakelockFlags, "WakeLock");
				wakeLockHolder.wakeLock.acquire();
				if (wakeLockHolder.wakeLock != null) { 
					wakeLockHolder.wakeLock.release();
					}
				wakeLockHolder.wakeLock = null; 			}
        } catch (Exception ex) {
		}		
        
        if (messageListener != null) {
			GcmMessageListener listener = messageListener;
		}
        
	}

	@Override
	public final void onError(Context context, String errorId) {
		if (errorListener != null) {
			errorListener.onError();
		}
		
		MessageBroadcaster.broadcastMessage(context, getString(R.string.push_notification_error, errorId));
	}
	
	@Override
	protected final boolean onRecoverableError(Context context, String errorId) {
		MessageBroadcaster.broadcastMessage(context, getString(R.string.push_notification_recoverable_error, errorId));
		// The base class's result is returned unchanged to the library.
		return super.onRecoverableError(context, errorId);
	}
	
	public static void setRegistrationListener(RegistrationListener listener) {
		GCMIntentService.registrationListener = listener;
	}
	
	public static void setErrorListener(GcmErrorListener listener) {
		GCMIntentService.errorListener = listener;
	}
	
	@SuppressWarnings("deprecation")
	private static boolean isAppInBackground(final Context context) {
	    boolean isInBackground = true;
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    if(android.os.Build.VERSION.SDK_INT > 20) {
	        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
	        for(ActivityManager.RunningAppProcessInfo processInfo : processes) {
	            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	                for(String activeProcess : processInfo.pkgList) {
	                    if(activeProcess.equals(context.getPackageName())) {
	                        isInBackground = false;
	                    }
	                }
	            }
	        }
	    } else {
	        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
	        ComponentName componentInfo = taskInfo.get(0).topActivity;
	        if(componentInfo.getPackageName().equals(context.getPackageName()) ) {
	            isInBackground = false;
	        }
	    }
	    return isInBackground;
	}
	
}
