/*
 * Marker interface: a Runnable with no members of its own.
 */
package unnamed;

public abstract interface RunnableTask extends Runnable {
}
