/*
 * Decodes values from a fixed byte window, advancing one read position: integers are base-128
 * varints, floats and doubles are little-endian fixed-width, and byte strings and text are varint
 * length-prefixed. readObject and readArray hand this same reader to ObjectValue.read and
 * ArrayValue.read, which call back into it for nested values, so the depth counter is shared
 * across that recursion. Running past the window, a negative or oversized length, or an over-long
 * varint raises DecodeException.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Reads the layout TypedValue writes from the byte range [offset, offset + length). Objects and
 * arrays may nest at most 64 levels deep.
 */
final class ByteReader
{
	private static final int MAX_DEPTH = 64;

	private final byte[] buffer;
	private final int limit;
	private int position;
	private int depth;

	private ByteReader(byte[] buffer, int offset, int length)
	{
		this.buffer = buffer;
		this.position = offset;
		this.limit = offset + length;
	}

	static ByteReader wrap(byte[] data, int offset, int length)
	{
		if (offset < 0 || length < 0 || offset + length > data.length)
		{
			throw new IndexOutOfBoundsException("offset " + offset + ", length " + length + ", size " + data.length);
		}
		return new ByteReader(data, offset, length);
	}

	/**
	 * Masking with 0xFF returns 0 to 255 rather than a sign-extended byte.
	 */
	private int readRawByte() throws DecodeException
	{
		if (this.position == this.limit)
		{
			throw DecodeException.unexpectedEnd();
		}
		return this.buffer[this.position++] & 0xFF;
	}

	/**
	 * Seven bits per byte, low group first, while the top bit is set; for example 0xAC 0x02 gives
	 * 0x2C | (2 << 7) = 300. At most five bytes are read, and a fifth byte's high bits fall off
	 * the int, so the result can be negative.
	 */
	private int readVarint() throws DecodeException
	{
		int result = 0;
		for (int shift = 0; shift < 32; shift += 7)
		{
			int b = readRawByte();
			result |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0)
			{
				return result;
			}
		}
		throw DecodeException.malformedVarint();
	}

	/**
	 * Same scheme as readVarint, up to ten bytes for a long.
	 */
	private long readVarint64() throws DecodeException
	{
		long result = 0;
		for (int shift = 0; shift < 64; shift += 7)
		{
			int b = readRawByte();
			result |= (long) (b & 0x7F) << shift;
			if ((b & 0x80) == 0)
			{
				return result;
			}
		}
		throw DecodeException.malformedVarint();
	}

	/**
	 * Little-endian: the first byte is the lowest; for count 4, bytes 01 00 00 00 give 1.
	 */
	private long readFixed(int count) throws DecodeException
	{
		long bits = 0;
		for (int i = 0; i < count; i++)
		{
			bits |= (long) readRawByte() << (8 * i);
		}
		return bits;
	}

	/**
	 * Checked against the bytes left in the window, so the copy or String below never reads past
	 * limit.
	 */
	private int readLength() throws DecodeException
	{
		int length = readVarint();
		if (length < 0)
		{
			throw DecodeException.negativeSize();
		}
		if (length > this.limit - this.position)
		{
			throw DecodeException.unexpectedEnd();
		}
		return length;
	}

	final int readSize() throws DecodeException
	{
		return readVarint();
	}

	final int readType() throws DecodeException
	{
		return readRawByte();
	}

	final boolean readBoolean() throws DecodeException
	{
		return readRawByte() != 0;
	}

	final double readDouble() throws DecodeException
	{
		return Double.longBitsToDouble(readFixed(8));
	}

	final float readFloat() throws DecodeException
	{
		return Float.intBitsToFloat((int) readFixed(4));
	}

	final int readInt() throws DecodeException
	{
		return readVarint();
	}

	final long readLong() throws DecodeException
	{
		return readVarint64();
	}

	final ByteArray readBytes() throws DecodeException
	{
		int length = readLength();
		ByteArray bytes = ByteArray.copyOfRange(this.buffer, this.position, length);
		this.position += length;
		return bytes;
	}

	final String readString() throws DecodeException
	{
		int length = readLength();
		try
		{
			// position moves only after the String is built.
			String text = new String(this.buffer, this.position, length, "UTF-8");
			this.position += length;
			return text;
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException("UTF-8 not supported.", e);
		}
	}

	final ObjectValue readObject() throws java.io.IOException
	{
		enter();
		try
		{
			return ObjectValue.read(this);
		}
		finally
		{
			this.depth--;
		}
	}

	final ArrayValue readArray() throws java.io.IOException
	{
		enter();
		try
		{
			return ArrayValue.read(this);
		}
		finally
		{
			this.depth--;
		}
	}

	/**
	 * On overflow the increment is undone here, because enter runs before the try whose finally
	 * would otherwise undo it.
	 */
	private void enter() throws DecodeException
	{
		if (++this.depth > MAX_DEPTH)
		{
			this.depth--;
			throw DecodeException.nestingTooDeep();
		}
	}
}
