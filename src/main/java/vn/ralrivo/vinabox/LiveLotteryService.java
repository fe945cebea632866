/*
 * Runs as a background service that listens for "lot.lrs" messages from the shared store,
 * registering in onCreate and unregistering in onDestroy. onMessage forwards each such event to
 * eventHandler as a Message with what 0. onLotteryResult takes a reply payload and, unless it is
 * an error, plays a bundled sound, posts a notification built from the parsed result and opens the
 * result screen directly.
 */
package vn.ralrivo.vinabox;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Message;

import unnamed.Message2;
import unnamed.MessageListener;
import unnamed.ObjectValue;
import unnamed.AppConstants;
import unnamed.LiveLotteryHandler;
import unnamed.UiHandler;
import unnamed.LotteryResult;
import unnamed.ResponseMapper;
import unnamed.StringUtils;

public class LiveLotteryService extends Service implements MessageListener {

	private MediaPlayer player;
	private NotificationManager notificationManager;
	private volatile UiHandler eventHandler = new LiveLotteryHandler(
			this);

	@Override
	public IBinder onBind(Intent intent) {
		StringUtils.trace();
		// Returning null means the service can be started but not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		StringUtils.trace();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		try {
			AppConstants.defaultStore.addMessageHandler("lot.lrs", this);
		} catch (Exception e) {
			e.getMessage();
			StringUtils.trace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String message = "onStartCommand, startId=" + startId;
		StringUtils.trace();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		StringUtils.trace();
		AppConstants.defaultStore.removeMessageHandler("lot.lrs");
		// Releases any player left from the last result, since onLotteryResult does not release it
		// after playback.
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public final void onMessage(Message2 event) {
		final String command = event.getText();

		if ("lot.lrs".equals(command)) {
			StringUtils.trace();
			// signal
			Message msg = new Message();
			msg.what = 0;
			msg.obj = event;

			this.eventHandler.sendMessage(msg);
		}
	}

	public static void onLotteryResult(LiveLotteryService service, ObjectValue value) {
		// A payload with an "ec" key is ignored entirely: no sound and no notification.
		if (!value.containsKey("ec")) {
			// The player from an earlier result is released before a new one is created, so only
			// one is held at a time.
			if (service.player != null) {
				service.player.release();
			}
			service.player = MediaPlayer.create(service.getApplicationContext(),
					R.raw.young_urban_trap);
			service.player.start();

			LotteryResult lotery = null;
			try {
				lotery = ResponseMapper.parseLotteryResult(value);
			} catch (Exception e) {
				e.getMessage();
				StringUtils.trace();
			}

			if (lotery != null) {
				final String message = lotery.title + "\n" + lotery.status + "\n";
				Notification.Builder notification = new Notification.Builder(service)
						.setSmallIcon(R.drawable.notification_lottery).setTicker(message)
						.setWhen(System.currentTimeMillis());

				final Intent target = StringUtils.createIntent(
						service.getApplicationContext(), "lot.lrs", "",
						lotery.title, lotery.status, lotery);
				target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// A request code taken from the current time gives each notification its own
				// PendingIntent, rather than reusing one with older extras.
				PendingIntent pi = PendingIntent.getActivity(service, (int) System.currentTimeMillis(),
						target, PendingIntent.FLAG_IMMUTABLE);

				notification.setContentTitle(service.getText(R.string.lottery)).setContentText(message)
						.setContentIntent(pi);
				notification.setAutoCancel(true);
				// The notification id is always R.string.lottery, so each new result replaces the
				// previous notification instead of adding another.
				service.notificationManager.notify(R.string.lottery, notification.build());

				try {
					// Any exception from opening the screen is swallowed, which leaves the
					// notification as the way to reach the result.
					service.startActivity(target);
				} catch (Exception e) {
				}
			}
		}
	}
}
