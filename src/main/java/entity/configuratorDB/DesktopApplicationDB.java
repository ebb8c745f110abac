/*
 * Serializable bean holding one set of database connection settings: the product name, database
 * name, authentication method code, credentials, server address and port, and an Access file path,
 * plus an id and a selected flag. Under equals and hashCode, identity comes from the connection
 * settings alone, so id, accessDBFilePath and selected never affect it. toString lists the fields
 * as name => value pairs.
 */
package entity.configuratorDB;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Holds database connection properties
 */
public class DesktopApplicationDB implements Serializable
{
	private static final Logger	logger															= Logger.getLogger(DesktopApplicationDB.class);

	/**
	 * Kept fixed so that serialized instances stay readable across compatible class changes;
	 * changing it makes older streams fail with InvalidClassException.
	 */
	private static final long		serialVersionUID										= -65151321657896541L;

	/**
	 * Int codes named after the two authentication modes. sqlServerAuthenticationMethodId is a
	 * plain int, and nothing in this class checks it against these codes.
	 */
	public static final int			WINDOWS_AUTHENTICATION							= 1;

	public static final int			SQL_SERVER_AUTHENTICATION						= 2;

	/**
	 * Matches the label of AvailableDatabases.MS_SQL_SERVER, so an rdbmsName holding this value
	 * resolves through AvailableDatabases.getByName.
	 */
	public static final String	SQL_SERVER													= "MS SQL Server";

	private long								id;

	private String							rdbmsName;

	private String							databaseName;

	private int									sqlServerAuthenticationMethodId;

	private String							dbUserName;

	private String							dbUserPassword;

	private String							dbServerIp;																																																							// SQL SERVER IP

	/**
	 * A primitive int, so it reads 0 until it is set.
	 */
	private int									dbServerPort;																																																						// SQL SERVER PORT

	private String							accessDBFilePath;

	private boolean							selected;

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getRdbmsName()
	{
		return rdbmsName;
	}

	public void setRdbmsName(String rdbmsName)
	{
		this.rdbmsName = rdbmsName;
	}

	public String getDbUserName()
	{
		return dbUserName;
	}

	public void setDbUserName(String dbUserName)
	{
		this.dbUserName = dbUserName;
	}

	public String getDbUserPassword()
	{
		return dbUserPassword;
	}

	public void setDbUserPassword(String dbUserPassword)
	{
		this.dbUserPassword = dbUserPassword;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public String getDbServerIp()
	{
		return dbServerIp;
	}

	public void setDbServerIp(String dbServerIp)
	{
		this.dbServerIp = dbServerIp;
	}

	public int getDbServerPort()
	{
		return dbServerPort;
	}

	public void setDbServerPort(int dbServerPort)
	{
		this.dbServerPort = dbServerPort;
	}

	public String getAccessDBFilePath()
	{
		return accessDBFilePath;
	}

	public void setAccessDBFilePath(String accessDBFilePath)
	{
		this.accessDBFilePath = accessDBFilePath;
	}

	public String getDatabaseName()
	{
		return databaseName;
	}

	public void setDatabaseName(String databaseName)
	{
		this.databaseName = databaseName;
	}

	public int getSqlServerAuthenticationMethodId()
	{
		return sqlServerAuthenticationMethodId;
	}

	public void setSqlServerAuthenticationMethodId(int sqlServerAuthenticationMethodId)
	{
		this.sqlServerAuthenticationMethodId = sqlServerAuthenticationMethodId;
	}

	/**
	 * Two records with different ids, file paths or selected flags but the same connection
	 * settings compare equal; for example, id 1 and id 2 that point at the same server, port,
	 * database and user.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		DesktopApplicationDB that = (DesktopApplicationDB) o;

		if (sqlServerAuthenticationMethodId != that.sqlServerAuthenticationMethodId)
			return false;
		if (dbServerPort != that.dbServerPort)
			return false;
		if (rdbmsName != null ? !rdbmsName.equals(that.rdbmsName) : that.rdbmsName != null)
			return false;
		if (databaseName != null ? !databaseName.equals(that.databaseName) : that.databaseName != null)
			return false;
		if (dbUserName != null ? !dbUserName.equals(that.dbUserName) : that.dbUserName != null)
			return false;
		if (dbUserPassword != null ? !dbUserPassword.equals(that.dbUserPassword) : that.dbUserPassword != null)
			return false;
		return dbServerIp != null ? dbServerIp.equals(that.dbServerIp) : that.dbServerIp == null;

	}

	/**
	 * Hashes the same seven fields that equals compares, so equal objects always get the same
	 * hash.
	 */
	@Override
	public int hashCode()
	{
		int result = rdbmsName != null ? rdbmsName.hashCode() : 0;
		result = 31 * result + (databaseName != null ? databaseName.hashCode() : 0);
		result = 31 * result + sqlServerAuthenticationMethodId;
		result = 31 * result + (dbUserName != null ? dbUserName.hashCode() : 0);
		result = 31 * result + (dbUserPassword != null ? dbUserPassword.hashCode() : 0);
		result = 31 * result + (dbServerIp != null ? dbServerIp.hashCode() : 0);
		result = 31 * result + dbServerPort;
		return result;
	}

	/**
	 * Produces text like "id => 3 rdbmsName => MS SQL Server ..." with a space between pairs and
	 * "null" for unset strings. selected is not printed; dbUserPassword is.
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("id => ").append(id).append(" ");
		sb.append("rdbmsName => ").append(rdbmsName).append(" ");
		sb.append("databaseName => ").append(databaseName).append(" ");
		sb.append("sqlServerAuthenticationMethodId => ").append(sqlServerAuthenticationMethodId).append(" ");
		sb.append("dbUserName => ").append(dbUserName).append(" ");
		sb.append("dbUserPassword => ").append(dbUserPassword).append(" ");
		sb.append("dbServerIp => ").append(dbServerIp).append(" ");
		sb.append("dbServerPort => ").append(dbServerPort).append(" ");
		sb.append("accessDBFilePath => ").append(accessDBFilePath);

		return sb.toString();
	}
}
