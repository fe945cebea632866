/*
 * Runnable that fires an ExceptionEvent for cause on its channel; Channels.fireExceptionLater
 * submits it to the pipeline's execute.
 */
package unnamed;

final class ExceptionEventTask implements Runnable {
    private NetChannel channel;
    private Throwable cause;

    ExceptionEventTask(NetChannel channel, Throwable cause) {
        this.channel = channel;
        this.cause = cause;
    }

    @Override
    public final void run() {
        Channels.fireException(channel, cause);
    }
}
