package unnamed;

final class ChooserRefreshRunnable implements Runnable {
  final FavoriteListFragment chooser;
  
  ChooserRefreshRunnable(FavoriteListFragment chooser) {
    this.chooser = chooser;
  }
  
  @Override
  public final void run() {
    // Posts the list refresh to the activity's UI thread, whichever thread this runs on.
    chooser.activity.runOnUiThread(new ChooserRefreshUiRunnable(this));
  }
}
