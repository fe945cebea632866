/*
 * Renders a logger as its runtime class name followed by its name in parentheses, for example
 * "MyLogger(app)".
 */
package unnamed;

public abstract class AbstractLogger extends BaseLogger implements Logger {
    @Override
    public String toString() {
        return this.getClass().getName() + "(" + getName() + ")";
    }
}
