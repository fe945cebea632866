/*
 * Runnable that, when run, fires an OPEN-false event on its channel through Channels.fireClosed,
 * which also notifies any parent channel.
 */
package unnamed;

final class ChannelOpenTask implements Runnable {
    private NetChannel channel;

    ChannelOpenTask(NetChannel channel) {
        this.channel = channel;
    }

    @Override
    public final void run() {
        Channels.fireClosed(channel);
    }
}
