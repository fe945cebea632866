/*
 * Selector loop that finishes outgoing TCP connects. createRegisterTask gives each
 * ConnectingChannel a ConnectTask, which registers it with this loop's selector, and process
 * handles the selected keys on each pass. A channel whose connect completes is handed to its
 * worker's register together with its connect future. A failed or timed-out connect fails that
 * future, fires an exception event upstream and closes the channel through its worker.
 */
package unnamed;

import java.net.ConnectException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executor;

public final class NioSelectorLoop extends AbstractSelectorLoop implements SelectorBoss {
    /**
     * Scheduled on timer by ConnectTask when a connect timeout is configured.
     */
    final TimeoutTask timeoutHandler = new WakeupTask(this);
    final TaskTimer timer;

    NioSelectorLoop(Executor executor, TaskTimer timer) {
        super(executor);
        this.timer = timer;
    }

    @Override
    protected final LoopRunner createRunner(int i) {
        return new LoopRunner(this, "New I/O boss #" + i);
    }

    @Override
    protected final Runnable createRegisterTask(NetChannel channel, OperationFuture future) {
        // Both owner and selector loop are this instance; the channel must be a ConnectingChannel
        // or the cast fails.
        return new ConnectTask(this, this, (ConnectingChannel) channel);
    }

    @Override
    protected final void process(Selector selector) {
        Set<SelectionKey> ready = selector.selectedKeys();
        if (!ready.isEmpty()) {
            Iterator<SelectionKey> it = ready.iterator();
            while (it.hasNext()) {
                SelectionKey key = it.next();
                // Selected keys must be removed by hand, or the selector would report them again
                // on the next pass.
                it.remove();

                if (!key.isValid()) {
                    closeKey(key);
                    continue;
                }
                try {
                    if (key.isConnectable()) {
                        ConnectingChannel channel = (ConnectingChannel) key.attachment();
                        try {
                            // finishConnect returning false means the connect is still pending, so
                            // the key stays registered for a later pass.
                            if (((SocketChannel) channel.socket).finishConnect()) {
                                // The key is cancelled and the timeout dropped before the worker
                                // takes over the channel.
                                key.cancel();

                                if (channel.timeout != null)
                                    channel.timeout.cancel();
                                channel.worker.register(channel, channel.connectFuture);
                            }
                        } catch (ConnectException e) {
                            // Rethrown with the requested address appended and the original stack
                            // kept, so the catch below records it as the failure.
                            ConnectException newE = new ConnectException(e.getMessage() + ": " + channel.requestedAddress);
                            newE.setStackTrace(e.getStackTrace());
                            throw newE;
                        }
                    }
                } catch (Throwable t) {
                    // Any failure in the connect step fails the future, fires an exception
                    // upstream, cancels the key and closes the channel.
                    ConnectingChannel channel = (ConnectingChannel) key.attachment();
                    channel.connectFuture.setFailure(t);

                    Channels.fireException(channel, t);

                    key.cancel();

                    channel.worker.close(channel, Channels.succeededFuture(channel));
                }
            }
        }

        // Fail every pending connection whose deadline has passed
        long currentTimeNanos = System.nanoTime();
        Set<SelectionKey> allKeys = selector.keys();
        // One exception, created for the first expired channel, is shared by all channels that
        // expire in this pass, so its message names only that first address.
        ConnectTimeoutException cause = null;

        Iterator keyIterator = allKeys.iterator();
        while (keyIterator.hasNext()) {
            SelectionKey k = (SelectionKey) keyIterator.next();
            if (!k.isValid()) continue;
            ConnectingChannel channel = (ConnectingChannel) k.attachment();
            // A connectDeadline of 0 means no timeout was configured, so such channels never
            // expire here.
            if ((channel.connectDeadline > 0L) && (currentTimeNanos >= channel.connectDeadline)) {
                if (cause == null) {
                    cause = new ConnectTimeoutException("connection timed out: " + channel.requestedAddress);
                }

                channel.connectFuture.setFailure(cause);

                Channels.fireException(channel, cause);

                channel.worker.close(channel, Channels.succeededFuture(channel));
            }
        }
    }

    @Override
    protected final void closeKey(SelectionKey key) {
        // Invalid keys are closed through the attached channel's worker.
        ConnectingChannel channel = (ConnectingChannel) key.attachment();
        channel.worker.close(channel, Channels.succeededFuture(channel));
    }
}
