/*
 * Abstract Handler base that the screen handlers extend when they unpack a Message2 response.
 */
package unnamed;

import android.os.Handler;

public abstract class UiHandler extends Handler
{

	public UiHandler()
	{
	}
}
