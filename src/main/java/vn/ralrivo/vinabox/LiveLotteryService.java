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

import unnamed.ServerMessage;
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
		StringUtils.log();
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		StringUtils.log();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		try {
			AppConstants.defaultStore.addListener("lot.lrs", this);
		} catch (Exception e) {
			e.getMessage();
			StringUtils.log();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String message = "onStartCommand, startId=" + startId;
		StringUtils.log();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		StringUtils.log();
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public final void onMessage(ServerMessage event) {
		final String command = event.getText();

		if ("lot.lrs".equals(command)) {
			StringUtils.log();
			// signal
			Message msg = new Message();
			msg.what = 0;
			msg.obj = event;

			this.eventHandler.sendMessage(msg);
		}
	}

	public static void onLotteryResult(LiveLotteryService service, ObjectValue value) {
		if (!value.containsKey("ec")) {
			service.player = MediaPlayer.create(service.getApplicationContext(),
					R.raw.young_urban_trap);
			service.player.start();

			LotteryResult lotery = null;
			try {
				lotery = ResponseMapper.parseRechargeConfig(value);
			} catch (Exception e) {
				e.getMessage();
				StringUtils.log();
			}

			if (lotery != null) {
				final String message = lotery.title + "\n" + lotery.content + "\n";
				Notification notification = new Notification(
						R.drawable.notification_lottery, message,
						System.currentTimeMillis());

				final Intent target = StringUtils.createIntent(
						service.getApplicationContext(), "lot.lrs", "",
						lotery.title, lotery.content, lotery);
				target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				PendingIntent pi = PendingIntent.getActivity(service, (int) System.currentTimeMillis(),
						target, 0);

				notification.setLatestEventInfo(service,
						service.getText(R.string.lottery), message, pi);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				service.notificationManager.notify(R.string.lottery, notification);

				try {
					service.startActivity(target);
				} catch (Exception e) {
				}
			}
		}
	}
}
