/*
 * Defines an IOException subtype for malformed input, with factory methods that give fixed
 * messages for a premature end, a negative size, a bad varint and excessive nesting.
 */
package unnamed;

import java.io.IOException;

final class DecodeException extends IOException
{
	public DecodeException(String message)
	{
		super(message);
	}

	static DecodeException unexpectedEnd()
	{
		return new DecodeException("The input ended unexpectedly.");
	}

	static DecodeException negativeSize()
	{
		return new DecodeException("Negative size.");
	}

	static DecodeException malformedVarint()
	{
		return new DecodeException("Malformed varint.");
	}

	static DecodeException nestingTooDeep()
	{
		return new DecodeException("Too many levels of nesting.");
	}
}
