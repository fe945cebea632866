/*
 * Signals that a ByteWriter reached its limit with no stream to flush to.
 */
package unnamed;

import java.io.IOException;

final class OutOfSpaceException extends IOException
{
	OutOfSpaceException()
	{
		super("Run out of space.");
	}
}
