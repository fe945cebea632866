/*
 * Wraps a byte array as a value with content-based equality, a lazily cached hash and stream
 * access. wrap keeps the given array without copying, while copyOfRange copies into a fresh array.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class ByteArray
{
	private final byte[] bytes;
	private volatile int hash;
	public static final ByteArray EMPTY = new ByteArray(new byte[0]);

	private ByteArray(byte[] bytes)
	{
		this.hash = 0;

		this.bytes = bytes;
	}

	public final int length()
	{
		return this.bytes.length;
	}

	static ByteArray wrap(byte[] bytes)
	{
		return new ByteArray(bytes);
	}

	public static ByteArray copyOfRange(byte[] data, int start, int end)
	{
		// end is used as the copy length, not an end index: copyOfRange(data, 4, 3) copies
		// data[4], data[5] and data[6] into a 3-byte array.
		byte[] bytes = new byte[end];
		System.arraycopy(data, start, bytes, 0, end);

		return new ByteArray(bytes);
	}

	public final void copyTo(byte[] output, int offset, int outputOffset, int count)
	{
		System.arraycopy(this.bytes, offset, output, outputOffset, count);
	}

	public final String toString()
	{
		return "ByteArray{size=" + this.bytes.length + "}";
	}

	public final boolean equals(Object other)
	{
		if (other == this)
		{
			return true;
		}
		
		if (!(other instanceof ByteArray))
		{
			return false;
		}
		
		ByteArray o = (ByteArray) other;
		int size = this.bytes.length;
		if (size != o.bytes.length)
		{
			return false;
		}
		
		byte[] b1 = this.bytes;
		byte[] b2 = o.bytes;
		for (int i = 0; i < size; i++)
		{
			if (b1[i] != b2[i])
			{
				return false;
			}
		}
		return true;
	}

	public final int hashCode()
	{
		int h = this.hash;
		if (h == 0)
		{
			byte[] b = this.bytes;
			int size = this.bytes.length;
			h = size;
			for (int i = 0; i < size; i++)
			{
				// The hash starts from the length and folds in each byte as h*31+b; e.g. {1} gives
				// 1*31+1=32.
				h = b[i] + h * 31;
			}
			// 0 means not yet computed, so a real hash of 0 becomes 1; the empty array thus hashes
			// to 1. Concurrent callers may both compute it, but they get the same value.
			if (h == 0)
			{
				h = 1;
			}
			this.hash = h;
		}
		return h;
	}

	public final InputStream asInputStream()
	{
		return new ByteArrayInputStream(this.bytes);
	}
}
