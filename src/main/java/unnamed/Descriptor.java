/*
 * Defines a contract for anything that exposes both a numeric code and a name.
 */
package unnamed;

public abstract interface Descriptor
{
	public abstract int getCode();
	
	public abstract String getName();
}
