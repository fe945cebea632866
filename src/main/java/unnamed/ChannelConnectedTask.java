/*
 * Runnable that, when run, fires a CONNECTED state change with a null value on its channel through
 * Channels.fireDisconnected.
 */
package unnamed;

final class ChannelConnectedTask implements Runnable {
    private NetChannel channel;

    ChannelConnectedTask(NetChannel channel) {
        this.channel = channel;
    }

    @Override
    public final void run() {
        Channels.fireDisconnected(channel);
    }
}
