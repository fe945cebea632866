package unnamed;

/**
 * Told when push registration fails.
 */
public interface GcmErrorListener {
	void onError();
}
