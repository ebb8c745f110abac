package entity.configuratorDB;

import java.io.Serializable;

/**
 * A way to log in to MS SQL Server; the id is DesktopApplicationDB.WINDOWS_AUTHENTICATION or SQL_SERVER_AUTHENTICATION.
 */
public class SQLServerAuthenticationMethod implements Serializable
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
