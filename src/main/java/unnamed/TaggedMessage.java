/*
 * Defines a marker subtype of Message2 that adds no methods of its own.
 */
package unnamed;

public interface TaggedMessage extends Message2
{
}
