/*
 * Sets a MediaPlayer's data source and prepares it on this thread rather than the caller's,
 * because prepare() blocks. It then sends the handler message 0 on success, or message 1 if either
 * call throws. These are the two codes that RbtPlayerPreparedHandler switches on.
 */
package unnamed;

import android.media.MediaPlayer;
import android.os.Handler;

import java.io.IOException;

public final class MediaPreparerThread extends Thread
{

	Handler handler;
	MediaPlayer player;
	String source;

	public MediaPreparerThread(MediaPlayer mediaplayer, String s, Handler handler1)
	{
		super();
		handler = handler1;
		player = mediaplayer;
		source = s;
	}

	public final void run()
	{
		try
		{
			player.setDataSource(source);
			player.prepare();
		}
		catch (IllegalArgumentException illegalargumentexception)
		{
			// Each failure path returns early, so the success message 0 is never sent after an
			// error.
			illegalargumentexception.printStackTrace();
			handler.sendEmptyMessage(1);
			return;
		}
		catch (IllegalStateException illegalstateexception)
		{
			illegalstateexception.printStackTrace();
			handler.sendEmptyMessage(1);
			return;
		}
		catch (IOException ioexception)
		{
			ioexception.printStackTrace();
			handler.sendEmptyMessage(1);
			return;
		}
		handler.sendEmptyMessage(0);
	}
}
