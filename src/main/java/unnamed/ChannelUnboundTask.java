/*
 * Runnable that, when run, fires a BOUND state change with a null address on its channel through
 * Channels.fireUnbound.
 */
package unnamed;

final class ChannelUnboundTask implements Runnable {
    private NetChannel channel;

    ChannelUnboundTask(NetChannel channel) {
        this.channel = channel;
    }

    @Override
    public final void run() {
        Channels.fireUnbound(channel);
    }
}
