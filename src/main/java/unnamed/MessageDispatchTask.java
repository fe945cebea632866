/*
 * Runs on the Client's executor and passes one message to each client module in list order. The
 * catch sits outside the loop, so a failing module is logged and the remaining modules skip that
 * message.
 */
package unnamed;

import java.util.List;

final class MessageDispatchTask implements Runnable {
    private Client client;
    private Message message;

    MessageDispatchTask(Client client, Message message) {
        this.client = client;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            for (ClientModule module : (List<ClientModule>) client.modules) {
                module.handleMessage(this.message);
            }
        } catch (Throwable e) {
            Client.logger.warn("Failed to handle message: {}", this.message, e);
        }
    }
}
