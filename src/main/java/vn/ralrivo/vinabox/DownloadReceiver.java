package vn.ralrivo.vinabox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.DialogUtils;

public class DownloadReceiver
  extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equals("vn.ralrivo.vinabox.DOWNLOADSERVICE"))
    {
      // A missing "rs" (-1) and a finished download (5) show no toast. No storage (2) uses the
      // not-enough-storage text; any other value shows the generic failure text.
      int result = intent.getIntExtra("rs", -1);
      String title = intent.getStringExtra("tl");
      if (result != -1 && result != 5)
      {
        String msg = title + ": " + context.getString(R.string.download_failed);
        switch (result)
        {
        case 2: 
          msg = title + ":\n" + context.getString(R.string.download_not_enough_storage_failed);
          break;
        default:
          break;
        }
        DialogUtils.showToast(context, msg);
      }
    }
  }
}
