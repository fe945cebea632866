/*
 * Forwards the body of a what-0 message carrying a Message2 to LiveLotteryService.onLotteryResult;
 * any other message is ignored.
 */
package unnamed;

import android.os.Message;

import vn.ralrivo.vinabox.LiveLotteryService;

public final class LiveLotteryHandler extends UiHandler {

	final LiveLotteryService service;
	
	public LiveLotteryHandler(LiveLotteryService service)
	{
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		Message2 mes = (Message2)msg.obj;
		if(mes != null && msg.what == 0)
		{
			LiveLotteryService.onLotteryResult(service, mes.getBody());
		}
	}
}
