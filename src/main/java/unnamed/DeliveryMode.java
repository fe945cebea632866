/*
 * Lists two delivery modes, each carrying a numeric code of 1 or 2.
 */
package unnamed;

public enum DeliveryMode
{
	RELIABLE(1), UNRELIABLE(2);

	private final int code;

	private DeliveryMode(int code)
	{
		this.code = code;
	}
}
