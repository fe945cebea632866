/*
 * Text helpers for building messages. isEmpty treats null and a zero-length string alike.
 * appendParameter writes one value into a shared StringBuffer. It calls itself for each element of
 * an Object array, and passes along the same seen map of arrays still being written.
 */
package unnamed;

import java.util.Arrays;
import java.util.Map;

/**
 * Text helpers of ErrorCode.format and Client.
 */
final class FormatUtils
{
	private FormatUtils()
	{
	}

	static boolean isEmpty(String text)
	{
		// A string of spaces is not empty here; only null or "" are.
		return text == null || text.length() == 0;
	}

	/**
	 * Appends one "{}" argument: arrays element by element (an Object[] already being appended,
	 * as recorded in seen, shows as "[...]"), anything else by toString ("[FAILED toString()]"
	 * when that throws).
	 */
	static void appendParameter(StringBuffer buffer, Object value, Map seen)
	{
		if (value == null)
		{
			buffer.append("null");
		}
		else if (!value.getClass().isArray())
		{
			try
			{
				buffer.append(value.toString());
			}
			catch (Throwable t)
			{
				buffer.append("[FAILED toString()]");
			}
		}
		else if (value instanceof boolean[])
		{
			buffer.append(Arrays.toString((boolean[]) value));
		}
		else if (value instanceof byte[])
		{
			buffer.append(Arrays.toString((byte[]) value));
		}
		else if (value instanceof char[])
		{
			buffer.append(Arrays.toString((char[]) value));
		}
		else if (value instanceof short[])
		{
			buffer.append(Arrays.toString((short[]) value));
		}
		else if (value instanceof int[])
		{
			buffer.append(Arrays.toString((int[]) value));
		}
		else if (value instanceof long[])
		{
			buffer.append(Arrays.toString((long[]) value));
		}
		else if (value instanceof float[])
		{
			buffer.append(Arrays.toString((float[]) value));
		}
		else if (value instanceof double[])
		{
			buffer.append(Arrays.toString((double[]) value));
		}
		else
		{
			// All eight primitive array kinds are caught above, so only Object arrays reach here;
			// int[][] is one of them, and its rows go back through the int[] case.
			Object[] array = (Object[]) value;
			if (seen.containsKey(array))
			{
				buffer.append("[...]");
				return;
			}
			// The entry is removed after the elements, so seen holds only arrays on the current
			// path. {a, a} prints a twice in full; only an array inside itself becomes "[...]".
			// For example, {1, {2}} gives "[1, [2]]".
			seen.put(array, null);
			buffer.append('[');
			for (int i = 0; i < array.length; i++)
			{
				if (i > 0)
				{
					buffer.append(", ");
				}
				appendParameter(buffer, array[i], seen);
			}
			buffer.append(']');
			seen.remove(array);
		}
	}
}
