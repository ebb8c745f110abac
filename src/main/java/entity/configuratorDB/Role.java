package entity.configuratorDB;

import java.io.Serializable;

/**
 * A user's role, as kept in the roles table.
 */
public class Role implements Serializable
{
	private int	id;

	private String	name;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
