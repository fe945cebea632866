package unnamed;

/**
 * Told about push messages. GCMIntentService keeps one in a static field and asks nothing of it,
 * so the type declares no method.
 */
public interface GcmMessageListener {
}
