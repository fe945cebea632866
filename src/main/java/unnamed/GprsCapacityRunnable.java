/*
 * Polls mobile data usage for SettingGprsCapacitySongService once a second and compares the bytes
 * used against a limit read from PrefStore key tt in megabytes. While usage stays below the limit,
 * it reposts the service's poll runnable. Once the limit is reached, it posts a notification if
 * the limit is positive and then stops the service.
 */
package unnamed;

import android.net.TrafficStats;

import vn.ralrivo.vinabox.SettingGprsCapacitySongService;
import vn.ralrivo.vinabox.R;

public final class GprsCapacityRunnable
    implements Runnable
{

    final SettingGprsCapacitySongService service;

    public GprsCapacityRunnable(SettingGprsCapacitySongService settinggprscapacitysongservice)
    {
        super();
        service = settinggprscapacitysongservice;
    }

    public final void run()
    {
        // Gives the limit in bytes, so a stored value of 50 becomes 50,000,000, while a missing
        // key gives 0, and then no notification is posted.
        SettingGprsCapacitySongService.setPrevTotalBytes(service, PrefStore.getInt(service.getApplicationContext(), "tt", 0) * 1000000);
        // Usage is the current mobile counter minus the value the service holds for that
        // direction.
        SettingGprsCapacitySongService.setPrevRxBytes(service, TrafficStats.getMobileRxBytes() - SettingGprsCapacitySongService.getRxBytes(service));
        SettingGprsCapacitySongService.setPrevTxBytes(service, TrafficStats.getMobileTxBytes() - SettingGprsCapacitySongService.getTxBytes(service));
        // Keep polling every second until mobile traffic reaches the configured limit
        if (SettingGprsCapacitySongService.getPrevRxBytes(service) + SettingGprsCapacitySongService.getPrevTxBytes(service) < SettingGprsCapacitySongService.getPrevTotalBytes(service))
        {
            SettingGprsCapacitySongService.getHandler(service).postDelayed(SettingGprsCapacitySongService.getPollRunnable(service), 1000L);
            return;
        }
        if (SettingGprsCapacitySongService.getPrevTotalBytes(service) > 0L)
        {
            // Dividing by 1,000,000 shows the limit in the units it was stored in, so 50,000,000
            // bytes appears as 50.
            String s = String.format(service.getString(R.string.gprs_usage_fmt), new Object[] {
                Long.valueOf(SettingGprsCapacitySongService.getPrevTotalBytes(service) / 1000000L)
            });
            SettingGprsCapacitySongService.showNotification(service, s, service.getString(R.string.gprs_notification_title));
        }
        service.stopSelf();
    }
}
