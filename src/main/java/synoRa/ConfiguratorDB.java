package synoRa;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The server's own H2 database (controllers, users, roles, settings and the rest), created and seeded by
 * configuratorDB.sql when it is opened. Values always go in as PreparedStatement parameters.
 */
public class ConfiguratorDB
{
	private static final Logger	logger	= Logger.getLogger(ConfiguratorDB.class);

	/**
	 * Reads one row of a result set into an object.
	 */
	public interface RowMapper<T>
	{
		T map(ResultSet resultSet) throws SQLException;
	}

	private final Connection	connection;

	public ConfiguratorDB(String dataDir) throws SQLException
	{
		String url = "jdbc:h2:" + new File(dataDir, "configurator").getAbsolutePath() + ";INIT=RUNSCRIPT FROM 'classpath:configuratorDB.sql'";
		connection = DriverManager.getConnection(url);
		logger.info("Configurator database opened in " + dataDir);
	}

	/**
	 * Runs an INSERT, UPDATE, DELETE or MERGE and returns the number of rows it changed.
	 */
	public int update(String sql, Object... parameters) throws SQLException
	{
		try (PreparedStatement statement = prepare(sql, Statement.NO_GENERATED_KEYS, parameters))
		{
			return statement.executeUpdate();
		}
	}

	/**
	 * Runs an INSERT and returns the identity it generated.
	 */
	public long insert(String sql, Object... parameters) throws SQLException
	{
		try (PreparedStatement statement = prepare(sql, Statement.RETURN_GENERATED_KEYS, parameters))
		{
			statement.executeUpdate();
			try (ResultSet keys = statement.getGeneratedKeys())
			{
				keys.next();
				return keys.getLong(1);
			}
		}
	}

	public <T> List<T> query(String sql, RowMapper<T> mapper, Object... parameters) throws SQLException
	{
		List<T> rows = new ArrayList<>();
		try (PreparedStatement statement = prepare(sql, Statement.NO_GENERATED_KEYS, parameters); ResultSet resultSet = statement.executeQuery())
		{
			while (resultSet.next())
			{
				rows.add(mapper.map(resultSet));
			}
		}
		return rows;
	}

	/**
	 * Returns the first row, or null when there is none.
	 */
	public <T> T queryOne(String sql, RowMapper<T> mapper, Object... parameters) throws SQLException
	{
		List<T> rows = query(sql, mapper, parameters);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public String getSetting(String name) throws SQLException
	{
		return queryOne("SELECT setting_value FROM settings WHERE name = ?", resultSet -> resultSet.getString(1), name);
	}

	public void setSetting(String name, String value) throws SQLException
	{
		update("MERGE INTO settings (name, setting_value) KEY (name) VALUES (?, ?)", name, value);
	}

	/**
	 * Runs the statements of an SQL script, separated by semicolons, on a connection; lines starting with -- are
	 * comments.
	 */
	public static void runScript(Connection connection, InputStream script) throws SQLException, IOException
	{
		StringBuilder text = new StringBuilder();
		for (String line : new String(script.readAllBytes(), StandardCharsets.UTF_8).split("\n"))
		{
			if (!line.trim().startsWith("--"))
			{
				text.append(line).append('\n');
			}
		}
		try (Statement statement = connection.createStatement())
		{
			for (String sql : text.toString().split(";"))
			{
				if (!sql.isBlank())
				{
					statement.execute(sql);
				}
			}
		}
	}

	private PreparedStatement prepare(String sql, int generatedKeys, Object... parameters) throws SQLException
	{
		PreparedStatement statement = connection.prepareStatement(sql, generatedKeys);
		for (int i = 0; i < parameters.length; i++)
		{
			statement.setObject(i + 1, parameters[i]);
		}
		return statement;
	}
}
