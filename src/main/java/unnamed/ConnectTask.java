/*
 * Registration task that NioSelectorLoop creates for a ConnectingChannel. It arms a connect
 * timeout on the loop's timer, then registers the socket with the loop's selector for connect
 * readiness, using the channel as the attachment. Finally it records the nanosecond deadline that
 * NioSelectorLoop.process checks.
 */
package unnamed;

import java.nio.channels.ClosedChannelException;
import java.nio.channels.SocketChannel;
import java.util.concurrent.TimeUnit;

final class ConnectTask implements Runnable {
    private NioSelectorLoop owner;
    private final NioSelectorLoop selectorLoop;
    private final ConnectingChannel context;

    ConnectTask(NioSelectorLoop owner, NioSelectorLoop nio, ConnectingChannel context) {
        this.owner = owner;
        this.selectorLoop = nio;
        this.context = context;
    }

    @Override
    public final void run() {
        int maxTimeout = this.context.getConfig().getConnectTimeoutMillis();
        // The timer is armed only when a timeout is configured and the channel is not yet
        // connected.
        if ((maxTimeout > 0) && (!context.isConnected())) {
            this.context.timeout = owner.timer.schedule(owner.timeoutHandler, maxTimeout, TimeUnit.MILLISECONDS);
        }

        try {
            // 8 is SelectionKey.OP_CONNECT
            ((SocketChannel) this.context.socket).register(this.selectorLoop.selector, 8, this.context);
        } catch (ClosedChannelException e) {
            // A socket closed before registration is closed through its worker instead.
            this.context.worker.close(this.context, Channels.succeededFuture(this.context));
        }

        // This holds milliseconds despite its name: 5000 ms gives a deadline of nanoTime plus
        // 5,000,000,000 ns, and a value of zero or less leaves connectDeadline unset.
        int seconds = this.context.getConfig().getConnectTimeoutMillis();
        if (seconds > 0)
            this.context.connectDeadline = (System.nanoTime() + seconds * 1000000L);
    }
}
