/*
 * Runnable that, when run, reports a transfer of amount on its channel through
 * Channels.fireTransferred, which produces no event when amount is zero.
 */
package unnamed;

final class ChannelReadTask implements Runnable {
    private NetChannel channel;
    private long amount;

    ChannelReadTask(NetChannel channel, long amount) {
        this.channel = channel;
        this.amount = amount;
    }

    @Override
    public final void run() {
        Channels.fireTransferred(channel, amount);
    }
}
