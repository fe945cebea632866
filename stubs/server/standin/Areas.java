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
	}
}
