package standin;

/**
 * Every area's command handlers. An area adds a class here in stubs/server/standin (for example
 * NewsHandlers with a static install(StandInServer) that calls server.on(...) for its commands,
 * reading its rows from data/<area>.json through call.area("<area>")), and one line below.
 */
final class Areas
{
	private Areas()
	{
	}

	static void install(StandInServer server)
	{
		CoreHandlers.install(server);
		GameHandlers.install(server);
		CloudGameHandlers.install(server);
		VideoHandlers.install(server);
		FilmHandlers.install(server);
		EbookHandlers.install(server);
		NewsHandlers.install(server);
		ServiceHandlers.install(server);
		LookupHandlers.install(server);
		AudioHandlers.install(server);
		RbtHandlers.install(server);
		LotteryHandlers.install(server);
		FootballHandlers.install(server);
		SmsHandlers.install(server);
		ChatHandlers.install(server);
		AccountHandlers.install(server);
	}
}
