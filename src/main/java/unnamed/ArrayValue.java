/*
 * Holds an ordered list of type-tagged values and converts it to and from bytes: a varint count
 * followed by each value's own encoding. read takes the count and rejects negative or over-4096
 * counts. It then dispatches on each element's type code through a ByteReader and fills an
 * ArrayBuilder, while writeFields emits the same layout through a ByteWriter. getEncodedSize
 * computes the byte length once and caches it, and toByteArray and writeTo use it to size their
 * output. The list is stored without copying and the cache is never reset.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ArrayValue
{
	private final List values;
	private int encodedSize;
	public static final ArrayValue EMPTY = new ArrayValue(new ArrayList(0));

	ArrayValue(List values)
	{
		// -1 marks the size as not yet computed; getEncodedSize replaces it on its first call.
		this.encodedSize = -1;

		this.values = values;
	}

	public final int getType()
	{
		// Element 0 is read as an int through TypedValue.getInt, so an empty array throws
		// IndexOutOfBoundsException here.
		return ((TypedValue) this.values.get(0)).getInt();
	}

	public final String getName()
	{
		// Element 1 is cast straight to String, so a value of another type there fails with
		// ClassCastException.
		return (String) ((TypedValue) this.values.get(1)).value;
	}

	public final ObjectValue getObject(int pos)
	{
		return (ObjectValue) ((TypedValue) this.values.get(pos)).value;
	}

	public final int size()
	{
		return this.values.size();
	}

	public final Object[] getValues()
	{
		int size = size();
		Object[] objs = new Object[size];
		for (int i = 0; i < size; i++)
		{
			objs[i] = ((TypedValue) this.values.get(i)).value;
		}
		return objs;
	}

	public final int getEncodedSize()
	{
		int size = this.encodedSize;
		if (size == -1)
		{
			size = 0;
			for (TypedValue value : (List<TypedValue>) this.values)
			{
				size += value.getEncodedSize();
			}
			// The count prefix is added after the elements; e.g. three values of sizes 2, 5 and 9
			// give 16 plus varintSize(3)=1, so 17.
			size += ByteWriter.varintSize(size());

			this.encodedSize = size;
		}
		return size;
	}

	public final byte[] toByteArray()
	{
		try
		{
			byte[] result = new byte[getEncodedSize()];
			ByteWriter output = ByteWriter.wrap(result, 0, result.length);
			writeFields(output);

			if (output.out != null)
			{
				throw new UnsupportedOperationException("Can only be called on a byte array.");
			}
			// Position must land exactly on the limit; any shortfall means getEncodedSize and
			// writeFields disagree about the layout.
			if (output.limit - output.position != 0)
			{
				throw new IllegalStateException("Did not write as much data as expected.");
			}
			return result;
		}
		catch (IOException e)
		{
			throw new RuntimeException("Serializing failure", e);
		}
	}

	public final void writeTo(byte[] buffer)
	{
		if (buffer == null)
		{
			throw new NullPointerException("output");
		}
		int size = getEncodedSize();
		// The first six bytes of the buffer are left to the caller, so it must hold 6 plus the
		// encoded size; e.g. a 20-byte array needs at least 26 bytes.
		if (buffer.length - 6 < size)
		{
			throw new IllegalArgumentException("Output buffer size is too small");
		}
		try
		{
			// Writing starts at offset 6 with a limit of 6 + size; running past it raises
			// OutOfSpaceException from flushBuffer, rethrown here as RuntimeException.
			ByteWriter output = ByteWriter.wrap(buffer, 6, size);
			writeFields(output);
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Serializing failure", ex);
		}
	}

	public static ArrayBuilder builder(int capacity)
	{
		return new ArrayBuilder(capacity);
	}

	public static ArrayValue parseFrom(byte[] data, int codeSize, int valueSize) throws IOException
	{
		// Decodes one array from data through ByteReader.wrap and read; a bad count or type code
		// reaches the caller as IOException.
		ByteReader input = ByteReader.wrap(data, codeSize, valueSize);

		return read(input);
	}

	static ArrayValue read(ByteReader input) throws IOException
	{
		int size = input.readSize();
		if (size < 0)
		{
			throw new IOException("Negative size: " + size);
		}
		// Large counts are rejected before builder(size) preallocates capacity for them, matching
		// ArrayBuilder's own limit.
		if (size > 4096)
		{
			throw new IOException("Size limit exceeded: " + size);
		}

		if (size == 0)
		{
			// Zero elements share the EMPTY instance rather than a new list.
			return ArrayValue.EMPTY;
		}
		ArrayBuilder b = builder(size);
		for (int i = 0; i < size; i++)
		{
			int type = input.readType();
			Object value = null;
			// Codes 1, 2, 3, 4, 7, 8 and 9 match the tags ObjectBuilder assigns for boolean,
			// double, int, long, string, object and array; any code outside 1 to 9 aborts the
			// whole read.
			switch (type)
			{
			case 1:
				value = Boolean.valueOf(input.readBoolean());

				break;
			case 2:
				value = Double.valueOf(input.readDouble());

				break;
			case 3:
				value = Integer.valueOf(input.readInt());

				break;
			case 4:
				value = Long.valueOf(input.readLong());

				break;
			case 5:
				value = input.readBytes();

				break;
			case 6:
				value = input.readFloat();

				break;
			case 7:
				value = input.readString();

				break;
			case 8:
				value = input.readObject();

				break;
			case 9:
				value = input.readArray();

				break;
			default:
				throw new IOException("Invalid data type: " + type);
			}

			b.add(type, value);
		}
		return b.build();
	}

	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		int i = 0;
		for (TypedValue value : (List<TypedValue>) this.values)
		{
			if (i > 0)
				sb.append(",");
			sb.append(value);
			i++;
		}
		sb.append("]");
		return sb.toString();
	}

	final void writeFields(ByteWriter output) throws IOException
	{
		// Must mirror read: the count first, then each TypedValue writes itself in list order.
		output.writeVarint(size());
		for (TypedValue value : (List<TypedValue>) this.values)
		{
			value.writeTo(output);
		}
	}
}
