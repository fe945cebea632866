package standin;

/**
 * The start's commands (data/core.json): sub.reg {par} registers the user to the VinaBox
 * service, which is billed: it answers the failure message "registerFailed" unless the user was
 * set paid (StandInServer.setPaid). A user marked "lapsed" (subscription ended) gets ec 99 with
 * the "subscribeMessage" on every other command (StandInServer.extension).
 */
final class CoreHandlers
{
	private CoreHandlers()
	{
	}

	static void install(StandInServer server)
	{
		server.on("sub.reg", call -> call.server.isPaid(call.user()) ? Replies.ok()
				: Replies.error(2, String.valueOf(call.area("core").get("registerFailed"))));
	}
}
