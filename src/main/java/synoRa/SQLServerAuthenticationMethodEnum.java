/*
 * Pairs the two SQL Server login modes with display labels, and turns a label back into its
 * constant.
 */
package synoRa;

public enum SQLServerAuthenticationMethodEnum
{
	/**
	 * MS_SQL_SERVER here means a login mode, unlike the constant of the same name in
	 * AvailableDatabases.
	 */
	WINDOWS_AUTHENTICATION("Windows Authentication"), MS_SQL_SERVER("SQL Server Authentication");

	private String name;

	private SQLServerAuthenticationMethodEnum(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The label match ignores case, so "sql server authentication" gives MS_SQL_SERVER; unmatched
	 * or null input throws IllegalArgumentException.
	 */
	public static SQLServerAuthenticationMethodEnum getByName(String name)
	{
		for (SQLServerAuthenticationMethodEnum method : SQLServerAuthenticationMethodEnum.values())
		{
			if (method.getName().equalsIgnoreCase(name))
			{
				return method;
			}
		}
		throw new IllegalArgumentException();
	}
}
