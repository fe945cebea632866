/*
 * A started service that measures mobile data traffic. On each start it reads the mobile receive
 * and transmit byte counters and stops itself if the platform does not support them. Otherwise it
 * schedules GprsCapacityRunnable on the service's handler one second later. The previous-byte
 * fields and the static getters and setters hold the counter state that the runnable reads and
 * updates between polls, and showNotification gives it a way to post a sound notification.
 */
package vn.ralrivo.vinabox;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import unnamed.GprsCapacityRunnable;

/**
 * Class ket noi dich vu tải dung lượng bai hat
 */
public class SettingGprsCapacitySongService extends Service {
	/**
	 * TAG
	 */
	private static final String TAG = null;
    /**
     * Created with the service on the main thread, so the polls run on the main looper.
     */
    private Handler handler = new Handler();
    /**
     * Counter snapshots taken only in onStartCommand. The previous values change only through the
     * static setters.
     */
    private long rxBytes = 0;
    private long prevRxBytes = 0;
    private long txBytes = 0;
    private long prevTxBytes = 0;
    private long prevTotalBytes = 0;
    private final Runnable pollRunnable = new GprsCapacityRunnable(this);

    public static Handler getHandler(SettingGprsCapacitySongService service) {
		return service.handler;
	}

	public static long getRxBytes(
			SettingGprsCapacitySongService settingGprsCapacitySongService) {
		return settingGprsCapacitySongService.rxBytes;
	}

	public static void setPrevRxBytes(SettingGprsCapacitySongService service,
			long prevRxBytes) {
		service.prevRxBytes = prevRxBytes;
	}

	public static long getPrevRxBytes(SettingGprsCapacitySongService service) {
		return service.prevRxBytes;
	}

	public static long getTxBytes(SettingGprsCapacitySongService service) {
		return service.txBytes;
	}

	public static void setPrevTxBytes(SettingGprsCapacitySongService service,
			long prevTxBytes) {
		service.prevTxBytes = prevTxBytes;

	}

	public static long getPrevTxBytes(SettingGprsCapacitySongService service) {
		return service.prevTxBytes;
	}

	public static void setPrevTotalBytes(SettingGprsCapacitySongService service,
			long prevTotalBytes) {
		service.prevTotalBytes = prevTotalBytes;
	}

	public static long getPrevTotalBytes(SettingGprsCapacitySongService service) {
		return service.prevTotalBytes;
	}

	@Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
    	super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        rxBytes = TrafficStats.getMobileRxBytes();
        txBytes = TrafficStats.getMobileTxBytes();

	    // TrafficStats returns UNSUPPORTED (-1) when the device cannot report mobile traffic.
	    if (rxBytes == TrafficStats.UNSUPPORTED || txBytes == TrafficStats.UNSUPPORTED) {
	        stopSelf();
	    } else {
	        // The first poll runs one second after start. Every start replaces any pending post.
	        handler.removeCallbacks(pollRunnable);
	        handler.postDelayed(pollRunnable, 1000);
	    }

		// 0 is START_STICKY_COMPATIBILITY.
		return 0;
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

    @Override
    public void onDestroy() {
        // Removes the queued poll, so the runnable cannot run on a destroyed service.
        handler.removeCallbacks(pollRunnable);
        stopSelf();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
    }

    public static Runnable getPollRunnable(
			SettingGprsCapacitySongService service) {
		return service.pollRunnable;
	}

    public static void showNotification(SettingGprsCapacitySongService service,
			  String title, String message) {
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		// Auto-cancel removes the notification when the user taps it.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(message)
				.setContentText(title)
				.setAutoCancel(true);

		builder.setSound(soundUri, -1);

		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 makes each call replace the previous notification instead of adding
		// another.
		nm.notify(1, builder.build());
    }

}
