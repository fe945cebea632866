package unnamed;

/**
 * The logged-in user as the login reply names it: its id and name.
 */
final class UserDescriptor implements Descriptor
{
	private final int id;
	private final String name;

	UserDescriptor(int id, String name)
	{
		this.id = id;
		this.name = name;
	}

	@Override
	public final int getCode()
	{
		return this.id;
	}

	@Override
	public final String getName()
	{
		return this.name;
	}

	@Override
	public final String toString()
	{
		return "User{" + this.id + ", " + this.name + "}";
	}
}
