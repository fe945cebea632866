/*
 * Returns the Logger that an implementation associates with a given name.
 */
package unnamed;

public interface LoggerFactory {
    Logger getLogger(String name);
}
