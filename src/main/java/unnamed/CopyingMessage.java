/*
 * Factory that builds a new DefaultHandlerChain on each create. The chain gets the same names and
 * handler instances as the source chain, in the order its toMap entries iterate.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

final class CopyingMessage implements HandlerChainFactory {
    private HandlerChain source;

    CopyingMessage(HandlerChain source) {
        this.source = source;
    }

    @Override
    public final HandlerChain create() {
        HandlerChain source = this.source;
        HandlerChain copy = new DefaultHandlerChain();
        for (Map.Entry entry : (Set<Map.Entry>) source.toMap().entrySet()) {
            copy.add((String) entry.getKey(), (ChainHandler) entry.getValue());
        }
        return copy;
    }
}
