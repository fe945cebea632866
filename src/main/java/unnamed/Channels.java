/*
 * Static helpers that create operation futures and push channel events through a channel's
 * pipeline. State changes, transfers, exceptions and child notices go upstream with sendUpstream,
 * while write sends a WriteRequestEvent downstream. The small Runnable task classes wrap calls
 * such as fireClosed and fireDisconnected so they can run later, and fireExceptionLater hands such
 * a task to the pipeline's execute.
 */
package unnamed;

import java.net.SocketAddress;

public final class Channels {
    public static HandlerChainFactory newChainFactory(HandlerChain message) {
        return new CopyingMessage(message);
    }

    public static OperationFuture newFuture(NetChannel channel) {
        return new DefaultOperationFuture(channel);
    }

    /**
     * AbstractNetChannel instances supply their own succeeded future; any other channel gets a new
     * one on each call.
     */
    public static OperationFuture succeededFuture(NetChannel channel) {
        if ((channel instanceof AbstractNetChannel)) {
            return ((AbstractNetChannel) channel).getSucceededFuture();
        }
        return new SucceededOperationFuture(channel);
    }

    public static OperationFuture failedFuture(NetChannel channel, Throwable e) {
        return new FailedOperationFuture(channel, e);
    }

    public static void fireBound(NetChannel channel, SocketAddress add) {
        channel.getPipeline().sendUpstream(new StateChangeEvent(channel, ChannelState.BOUND, add));
    }

    public static void fireTransferred(NetChannel channel, long amount) {
        // A zero-byte count produces no event at all.
        if (amount == 0L) return;

        channel.getPipeline().sendUpstream(new TransferCompleteEvent(channel, amount));
    }

    public static void fireInterestChanged(NetChannel channel) {
        channel.getPipeline().sendUpstream(new StateChangeEvent(channel, ChannelState.INTEREST_OPS, Integer.valueOf(1)));
    }

    public static void fireDisconnected(NetChannel channel) {
        channel.getPipeline().sendUpstream(new StateChangeEvent(channel, ChannelState.CONNECTED, null));
    }

    public static void fireUnbound(NetChannel channel) {
        channel.getPipeline().sendUpstream(new StateChangeEvent(channel, ChannelState.BOUND, null));
    }

    public static void fireClosed(NetChannel channel) {
        channel.getPipeline().sendUpstream(new StateChangeEvent(channel, ChannelState.OPEN, Boolean.valueOf(false)));

        // After the OPEN-false event, a channel with a parent also tells that parent through a
        // ChildStateEvent sent on the parent's own pipeline.
        if (channel.getParent() != null)
            fireChildStateChanged(channel.getParent(), channel);
    }

    public static OperationFuture fireExceptionLater(NetChannel channel, Throwable cause) {
        // The exception event fires when the pipeline runs the task, not during this call; the
        // returned future is whatever execute gives back.
        return channel.getPipeline().execute(new ExceptionEventTask(channel, cause));
    }

    public static void fireException(NetChannel channel, Throwable cause) {
        channel.getPipeline().sendUpstream(new ExceptionEvent(channel, cause));
    }

    static void fireChildStateChanged(NetChannel target, NetChannel child) {
        target.getPipeline().sendUpstream(new ChildStateEvent(target, child));
    }

    public static OperationFuture write(NetChannel channel, Object message, SocketAddress address) {
        // The returned future is the same one carried by the event, so whichever handler performs
        // the write downstream is the one that completes it.
        OperationFuture future = newFuture(channel);
        channel.getPipeline().sendDownstream(new WriteRequestEvent(channel, future, message, address));
        return future;
    }
}
