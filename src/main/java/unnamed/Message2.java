/*
 * Defines a message that exposes a text string and a structured ObjectValue body.
 */
package unnamed;

public interface Message2
{
	String getText();

	ObjectValue getBody();
}
