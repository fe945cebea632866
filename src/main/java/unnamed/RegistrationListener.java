package unnamed;

/**
 * Told when the device has registered for push messages.
 */
public interface RegistrationListener {
	void onRegistered();
}
