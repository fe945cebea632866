/*
 * Holds no state or behaviour; it has only an empty protected constructor.
 */
package unnamed;

public final class BaseHolder {
    protected BaseHolder() {
    }
}
