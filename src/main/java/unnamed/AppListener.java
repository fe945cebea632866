package unnamed;

/**
 * A part of the app that the application holds weakly while it lives (MyApplication's listeners).
 */
public interface AppListener {
}
