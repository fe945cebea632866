package standin;

import unnamed.ObjectValue;

/**
 * Answers one extension command (see StandInServer.on). The returned body is sent back under the
 * request's own command string; null sends no reply.
 */
public interface CommandHandler
{
	ObjectValue handle(Call call) throws Exception;
}
