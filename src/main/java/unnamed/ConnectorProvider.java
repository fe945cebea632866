package unnamed;

/**
 * Makes the connectors of one connect and frees what they share once the client is done.
 */
public interface ConnectorProvider
{
	Connector newConnector();

	void dispose();
}
