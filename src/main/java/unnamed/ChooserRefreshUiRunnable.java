package unnamed;

final class ChooserRefreshUiRunnable implements Runnable {
  final ChooserRefreshRunnable refreshRunnable;

  ChooserRefreshUiRunnable(ChooserRefreshRunnable refreshRunnable) {
    this.refreshRunnable = refreshRunnable;
  }

  @Override
  public final void run() {
    // UI-thread half of the chooser refresh; it only calls refreshList.
    refreshRunnable.chooser.refreshList();
  }
}
