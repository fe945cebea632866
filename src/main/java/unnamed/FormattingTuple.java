/*
 * Holds a log message together with its arguments and an optional throwable.
 */
package unnamed;

public final class FormattingTuple {
    /**
     * EMPTY carries a null message with no arguments and no throwable.
     */
    public static FormattingTuple EMPTY = new FormattingTuple(null);

    private String message;
    private Throwable throwable;
    private Object[] argArray;

    public FormattingTuple(String message) {
        this(message, null, null);
    }

    /**
     * A throwable is taken to be the last argument and is removed from the array, so arguments [a,
     * b, ex] with throwable ex keep [a, b]. Passing a throwable with a null or empty array throws
     * IllegalStateException.
     */
    public FormattingTuple(String message, Object[] argArray, Throwable throwable) {
        this.message = message;
        this.throwable = throwable;
        if (throwable == null) {
            this.argArray = argArray;
        } else {
            if (argArray == null || argArray.length == 0) {
                throw new IllegalStateException("non-sensical empty or null argument array");
            } else {
                // Drop the trailing throwable from the arguments
                final int len = argArray.length - 1;
                Object[] trimmed = new Object[len];
                System.arraycopy(argArray, 0, trimmed, 0, len);
                this.argArray = trimmed;
            }
        }
    }

    public final String getMessage() {
        return message;
    }
}
