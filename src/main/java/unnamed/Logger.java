/*
 * Defines what a logger offers: an enabled check, debug calls with one value, a pair or an array,
 * a two-value warning, an error with a throwable, plus flush and reset.
 */
package unnamed;

public interface Logger {
    boolean isEnabled();

    void logDebugArray(String message, Object[] object);

    void logDebugValue(String message, Object o1);

    void logWarn(String message, Object o1, Object o2);

    void logDebugPair(String message, Object o1, Object o2);

    void logError(String message, Throwable throwable);

    void flush();

    void reset();
}
