/*
 * Runnable that, when run, fires an INTEREST_OPS state change on its channel through
 * Channels.fireInterestChanged.
 */
package unnamed;

final class InterestChangedTask implements Runnable {
    private NetChannel channel;

    InterestChangedTask(NetChannel channel) {
        this.channel = channel;
    }

    @Override
    public final void run() {
        Channels.fireInterestChanged(channel);
    }
}
