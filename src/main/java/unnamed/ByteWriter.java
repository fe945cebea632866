/*
 * Encodes strings and varints into a byte array, between a start position and a limit. Each write
 * checks position against limit; a full window goes to flushBuffer, which would drain to out. The
 * only constructor leaves out null, so writing past the limit throws OutOfSpaceException.
 * varintSize and stringSize predict the byte counts the write methods produce, and callers use
 * them to size buffers in advance.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

final class ByteWriter
{
	final OutputStream out;
	final byte[] buffer;
	final int limit;
	int position;

	private ByteWriter(byte[] buffer, int start, int length)
	{
		this.out = null;

		this.buffer = buffer;
		this.position = start;
		this.limit = (start + length);
	}

	public static ByteWriter wrap(byte[] b, int off, int len)
	{
		return new ByteWriter(b, off, len);
	}

	public final void writeString(String value) throws IOException
	{
		byte[] bytes = value.getBytes("UTF-8");

		writeVarint(bytes.length);

		int length = bytes.length;
		if (this.limit - this.position >= length)
		{
			System.arraycopy(bytes, 0, this.buffer, this.position, length);
			this.position += length;
		}
		else
		{
			// Fills the remaining space and then calls flushBuffer, which either drains to out or
			// throws. The rest goes into the emptied buffer from index 0 if it fits under limit,
			// or else straight to out.
			int bytesWritten = this.limit - this.position;
			System.arraycopy(bytes, 0, this.buffer, this.position, bytesWritten);
			int offset = bytesWritten;
			int length2 = length - bytesWritten;
			this.position = this.limit;
			flushBuffer();

			if (length2 <= this.limit)
			{
				System.arraycopy(bytes, offset, this.buffer, 0, length2);
				this.position = length2;
			}
			else
			{
				this.out.write(bytes, offset, length2);
			}
		}
	}

	public static int stringSize(String value)
	{
		try
		{
			byte[] bytes = value.getBytes("UTF-8");

			return varintSize(bytes.length) + bytes.length;
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException("UTF-8 not supported.", e);
		}
	}

	final void flushBuffer() throws IOException
	{
		if (this.out == null)
		{
			throw new OutOfSpaceException();
		}
		this.out.write(this.buffer, 0, this.position);
		this.position = 0;
	}

	public final void writeRawByte(int value) throws IOException
	{
		byte b = (byte) value;
		if (this.position == this.limit)
		{
			flushBuffer();
		}
		this.buffer[(this.position++)] = b;
	}

	public final void writeVarint(int value) throws IOException
	{
		int x = value;
		// Seven bits go in each byte, low group first, with the high bit set on every byte but the
		// last; e.g. 300 becomes 0xAC 0x02. A negative int takes five bytes because >>> shifts in
		// zeros.
		while ((x & 0xFFFFFF80) != 0)
		{
			writeRawByte(x & 0x7F | 0x80);
			x >>>= 7;
		}
		writeRawByte(x);
	}

	/**
	 * Gives the same byte count writeVarint produces: 127 needs 1 byte, 128 needs 2, and any
	 * negative value needs 5.
	 */
	public static int varintSize(int value)
	{
		if ((value & 0xFFFFFF80) == 0)
		{
			return 1;
		}
		if ((value & 0xFFFFC000) == 0)
		{
			return 2;
		}
		if ((value & 0xFFE00000) == 0)
		{
			return 3;
		}
		if ((value & 0xF0000000) == 0)
		{
			return 4;
		}
		return 5;
	}

	public final void writeVarint64(long value) throws IOException
	{
		long x = value;
		// Same scheme on 64 bits, so a negative long takes ten bytes.
		while ((x & 0xFFFFFFFFFFFFFF80L) != 0L)
		{
			writeRawByte((int) x & 0x7F | 0x80);
			x >>>= 7L;
		}
		writeRawByte((int) x);
	}
}
