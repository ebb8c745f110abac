/*
 * Answers the RemoteService calls on the server. User, role, controller, setting and licence data
 * go to configuratorDB as SQL. Desktop application data goes through a JPA factory that connect
 * builds from the selected database entry; the factory stays null until then. Controllers are
 * reached by short TCP connections. The in-memory controllers list mirrors the controllers table
 * and is kept in step by each method that writes that table. Connection status lives only in
 * memory, set by the background check and the fire alarm command. The factory is replaced only
 * under the object lock, and readers take one local copy of the volatile field.
 */
package rmi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.apache.log4j.Logger;

import dataType.ControllerConnectionStatusEnum;
import dataType.ControllerInfo;
import dataType.SMSStatusCode;
import dataType.StatusCommandType;
import entity.configuratorDB.DesktopApplicationDB;
import entity.configuratorDB.EventNotificationParameters;
import entity.configuratorDB.NotificationBroadcastParameters;
import entity.configuratorDB.Role;
import entity.configuratorDB.SQLServerAuthenticationMethod;
import entity.desktopApplicationDB.GenericEntity;
import entity.desktopApplicationDB.TArea;
import entity.desktopApplicationDB.TControl;
import entity.desktopApplicationDB.TDeptA;
import entity.desktopApplicationDB.TDoor;
import entity.desktopApplicationDB.TEmployee;
import entity.desktopApplicationDB.TNotificationMethods;
import entity.desktopApplicationDB.TNotificationSettings;
import exception.DuplicateControllerException;
import exception.NotEnoughPermissionsException;
import exception.VirtualPortDuplicateException;
import licensing.CipherGenerationException;
import licensing.LicenseManager;
import synoRa.AvailableDatabases;
import synoRa.ConfiguratorDB;
import synoRa.SQLServerAuthenticationMethodEnum;
import util.SMSUtils;

/**
 * The server's implementation of RemoteService, exported by synoRa.Server. It keeps users, controllers and settings
 * in the configurator database, reaches the selected desktop application database through JPA and the controllers
 * over TCP.
 */
public class RemoteServiceImpl implements RemoteService
{
	private static final Logger		logger					= Logger.getLogger(RemoteServiceImpl.class);

	/**
	 * The roles row id that isAuth treats as administrator; a user with any other role id gets
	 * false.
	 */
	private static final int		ADMINISTRATOR_ROLE_ID	= 1;

	/**
	 * How long the process stays up after stop has returned, so that the call's answer reaches the client.
	 */
	private static final long		STOP_DELAY_MILLIS		= 500;

	/**
	 * The virtual port given when no controller has one yet.
	 */
	private static final int		FIRST_VIRTUAL_PORT		= 10001;

	/**
	 * Used both as the connect timeout and the read timeout. A dead controller therefore holds up
	 * a check or a close command for up to 2 s to connect, plus up to 2 s for each read.
	 */
	private static final int		CONTROLLER_TIMEOUT_MILLIS	= 2000;

	/**
	 * The connect and read timeouts for SMTP and the SMS gateway, 10 s each.
	 */
	private static final int		NETWORK_TIMEOUT_MILLIS	= 10000;

	/**
	 * Sent with a trailing newline. The controller must answer with a line reading exactly OK for
	 * the command to count as a success.
	 */
	private static final String		CLOSE_FIRE_ALARM_COMMAND	= "CLOSE FIRE ALARM";

	/**
	 * The settings key whose value is stored as the text true or false. A missing value, or any
	 * text other than true in any case, reads as false.
	 */
	private static final String		MUST_INITIALIZE_FIRE_ALARM	= "mustInitializeFireAlarmInAllAreaControllers";

	/**
	 * Standard JPA property names. They configure the factory, and openConnection reads them again
	 * to open a plain JDBC connection with the same url and credentials.
	 */
	private static final String		JDBC_URL				= "javax.persistence.jdbc.url";

	private static final String		JDBC_USER				= "javax.persistence.jdbc.user";

	private static final String		JDBC_PASSWORD			= "javax.persistence.jdbc.password";

	private final ConfiguratorDB	configuratorDB;

	private final LicenseManager	licenseManager;

	/**
	 * The factory of the selected desktop application database, or null while none is connected.
	 */
	private volatile EntityManagerFactory	entityManagerFactory;

	/**
	 * One live ControllerInfo per row of the controllers table.
	 */
	private final List<ControllerInfo>	controllers				= new CopyOnWriteArrayList<>();

	/**
	 * A single daemon worker runs the checks in submission order. Overlapping checkControllers
	 * calls therefore queue instead of running at once, and the thread never keeps the process
	 * alive.
	 */
	private final ExecutorService	controllerCheck			= Executors.newSingleThreadExecutor(task -> {
		Thread thread = new Thread(task, "controller check");
		thread.setDaemon(true);
		return thread;
	});

	/**
	 * Every stored controller starts as NOINIT; its status becomes real only after
	 * checkControllers runs. Creating the LicenseManager first may write a new server UUID to the
	 * settings.
	 */
	public RemoteServiceImpl(ConfiguratorDB configuratorDB) throws SQLException
	{
		this.configuratorDB = configuratorDB;
		licenseManager = new LicenseManager(configuratorDB);
		controllers.addAll(configuratorDB.query("SELECT id, ip, port, virtual_port, active FROM controllers ORDER BY id",
				resultSet -> new ControllerInfo(resultSet.getInt(1), resultSet.getString(2), resultSet.getInt(3), resultSet.getInt(4),
						ControllerConnectionStatusEnum.NOINIT, resultSet.getBoolean(5))));
	}

	/* Server and clients */

	@Override
	public void addObserver(final RemoteObserver remoteObserver) throws RemoteException
	{
		// Each remote observer is wrapped in a local Observer. When a call to it fails with
		// RemoteException, the wrapper unregisters itself, so a client that is gone is not called
		// again on later events. The remote side always receives null for the observable.
		RmiEventTransmitter.getInstance().addObserver(new Observer()
		{
			@Override
			public void update(Observable observable, Object event)
			{
				try
				{
					remoteObserver.update(null, event);
				}
				catch (RemoteException e)
				{
					logger.warn("Observer removed, it cannot be reached", e);
					observable.deleteObserver(this);
				}
			}
		});
	}

	/**
	 * Closes the factory first so a disconnect event goes out. It then calls System.exit from a
	 * separate thread after STOP_DELAY_MILLIS, which lets this call return to the client before
	 * the JVM ends.
	 */
	@Override
	public void stop(String LocaleResText) throws RemoteException
	{
		logger.info(LocaleResText);
		closeEntityManagerFactory();
		Thread exit = new Thread(() -> {
			try
			{
				Thread.sleep(STOP_DELAY_MILLIS);
			}
			catch (InterruptedException e)
			{
				logger.warn("Stop delay interrupted", e);
			}
			System.exit(0);
		});
		exit.start();
	}

	/* Users */

	@Override
	public void addUser(String username, int idUser, int idRole, Locale locale) throws RemoteException
	{
		// user_id is stored as text, so later lookups by a String id must use the same form as
		// String.valueOf, for example 42 becomes "42". A null locale is stored as NULL.
		update("INSERT INTO users (user_id, user_name, role_id, locale) VALUES (?, ?, ?, ?)", String.valueOf(idUser), username, idRole,
				locale == null ? null : locale.toLanguageTag());
	}

	@Override
	public boolean userExists(String idUser) throws RemoteException
	{
		return queryOne("SELECT user_id FROM users WHERE user_id = ?", resultSet -> resultSet.getString(1), idUser) != null;
	}

	@Override
	public Vector<String> getAllUsers() throws RemoteException
	{
		return new Vector<>(query("SELECT user_id FROM users ORDER BY user_id", resultSet -> resultSet.getString(1)));
	}

	@Override
	public void removeUser(String idUser) throws RemoteException
	{
		update("DELETE FROM users WHERE user_id = ?", idUser);
	}

	@Override
	public boolean isAuth(String username, int idUser) throws RemoteException
	{
		// Both the name and the id must match the same users row; a mismatched name gives a null
		// role and so false.
		Role role = getUserRole(username, idUser);
		return role != null && role.getId() == ADMINISTRATOR_ROLE_ID;
	}

	/**
	 * The role of the user with that name and id, or null when there is no such user.
	 */
	@Override
	public Role getUserRole(String username, int idUser) throws RemoteException
	{
		return queryOne("SELECT r.id, r.name FROM users u JOIN roles r ON r.id = u.role_id WHERE u.user_id = ? AND u.user_name = ?",
				RemoteServiceImpl::role, String.valueOf(idUser), username);
	}

	@Override
	public void setLocale(String idUser, Locale locale) throws RemoteException
	{
		// The locale must be non-null here; it is stored as a language tag such as en-US.
		update("UPDATE users SET locale = ? WHERE user_id = ?", locale.toLanguageTag(), idUser);
	}

	@Override
	public Locale getLocale(String idUser) throws RemoteException
	{
		String languageTag = queryOne("SELECT locale FROM users WHERE user_id = ?", resultSet -> resultSet.getString(1), idUser);
		// A NULL column gives null, not a default locale; otherwise the tag written by addUser or
		// setLocale is parsed back.
		return languageTag == null ? null : Locale.forLanguageTag(languageTag);
	}

	@Override
	public List<Role> getAllRoles() throws RemoteException
	{
		return query("SELECT id, name FROM roles ORDER BY id", RemoteServiceImpl::role);
	}

	@Override
	public void setUserRole(String idUser, Role role) throws RemoteException
	{
		// Delegates to setUserPassword, which writes role_id; the role must be non-null.
		setUserPassword(idUser, role.getId());
	}

	/**
	 * Carries no password: it stores the role id it is given.
	 */
	@Override
	public void setUserPassword(String idUser, int idRole) throws RemoteException
	{
		update("UPDATE users SET role_id = ? WHERE user_id = ?", idRole, idUser);
	}

	/**
	 * Shared mapper for the two role queries, which both select id and then name, in that order.
	 */
	private static Role role(ResultSet resultSet) throws SQLException
	{
		Role role = new Role();
		role.setId(resultSet.getInt(1));
		role.setName(resultSet.getString(2));
		return role;
	}

	/* Configurator database access for the methods that declare only RemoteException */

	private <T> T inConfiguratorDB(Callable<T> work) throws RemoteException
	{
		// Wraps any exception, checked SQLException included, in a RemoteException that keeps the
		// cause. This lets methods that declare only RemoteException reach configuratorDB.
		try
		{
			return work.call();
		}
		catch (Exception e)
		{
			throw new RemoteException("Configurator database failure", e);
		}
	}

	private int update(String sql, Object... parameters) throws RemoteException
	{
		return inConfiguratorDB(() -> configuratorDB.update(sql, parameters));
	}

	private <T> List<T> query(String sql, ConfiguratorDB.RowMapper<T> mapper, Object... parameters) throws RemoteException
	{
		return inConfiguratorDB(() -> configuratorDB.query(sql, mapper, parameters));
	}

	private <T> T queryOne(String sql, ConfiguratorDB.RowMapper<T> mapper, Object... parameters) throws RemoteException
	{
		return inConfiguratorDB(() -> configuratorDB.queryOne(sql, mapper, parameters));
	}

	/* Desktop application database */

	@Override
	public List<DesktopApplicationDB> getDesktopApplicationDatabases() throws RemoteException
	{
		// SELECT * is safe here because desktopApplicationDB reads each column by name, so the
		// column order does not matter.
		return query("SELECT * FROM desktop_application_databases ORDER BY id", RemoteServiceImpl::desktopApplicationDB);
	}

	/**
	 * Inserts the entry when its id is 0, else updates it. A selected entry unselects the others and the server
	 * reconnects to it.
	 */
	@Override
	public void updateDesktopApplicationDBInfo(DesktopApplicationDB info) throws RemoteException, SQLException, NotEnoughPermissionsException
	{
		// A new entry is first inserted with only selected = FALSE to obtain its generated id. The
		// UPDATE below then fills every column, so new and existing entries share one write path.
		if (info.getId() == 0)
		{
			info.setId(configuratorDB.insert("INSERT INTO desktop_application_databases (selected) VALUES (FALSE)"));
		}
		configuratorDB.update("UPDATE desktop_application_databases SET rdbms_name = ?, database_name = ?, sql_server_authentication_method_id = ?, "
				+ "db_user_name = ?, db_user_password = ?, db_server_ip = ?, db_server_port = ?, access_db_file_path = ?, selected = ? WHERE id = ?",
				info.getRdbmsName(), info.getDatabaseName(), info.getSqlServerAuthenticationMethodId(), info.getDbUserName(), info.getDbUserPassword(),
				info.getDbServerIp(), info.getDbServerPort(), info.getAccessDBFilePath(), info.isSelected(), info.getId());
		// The other rows are unselected only after this row has been written, so at most one row
		// stays selected. If connect then fails, it throws after both writes are already stored.
		if (info.isSelected())
		{
			configuratorDB.update("UPDATE desktop_application_databases SET selected = FALSE WHERE id <> ?", info.getId());
			connect(info);
		}
	}

	/**
	 * Connects to the entry saved as selected, if there is one; a failure is logged and the server goes on without.
	 */
	public void connectSelectedDatabase()
	{
		try
		{
			// Relies on the WHERE selected filter; updateDesktopApplicationDBInfo keeps at most
			// one row selected.
			DesktopApplicationDB selected = configuratorDB.queryOne("SELECT * FROM desktop_application_databases WHERE selected", RemoteServiceImpl::desktopApplicationDB);
			if (selected != null)
			{
				connect(selected);
			}
		}
		catch (SQLException e)
		{
			// The error is logged, not thrown, so the caller carries on without a factory; clients
			// can see this through entityManagerFactoryCreated.
			logger.error("Cannot connect to the selected desktop application database", e);
		}
	}

	/**
	 * Closes the open factory, makes a new one for the entry and creates the program's own tables where they are
	 * missing.
	 */
	private synchronized void connect(DesktopApplicationDB info) throws SQLException
	{
		// The old factory is closed before the new one is tried. During a reconnect, and after a
		// failed one, no database is connected.
		closeEntityManagerFactory();
		Map<String, String> properties = connectionProperties(info);
		try
		{
			entityManagerFactory = Persistence.createEntityManagerFactory("desktopApplicationDB", properties);
			// A second, plain JDBC connection is opened with the same url and credentials to look
			// for the program's own tables. The three resources close in reverse order when the
			// block ends.
			try (Connection connection = openConnection(properties); InputStream script = getClass().getResourceAsStream("/desktopApplicationDB.sql");
					ResultSet tables = connection.getMetaData().getTables(null, null, "TNOTIFICATIONMETHODS", null))
			{
				// Only the upper-case name TNOTIFICATIONMETHODS is looked up. When it is absent
				// the whole desktopApplicationDB.sql script runs; when it exists the script is not
				// run at all.
				if (!tables.next())
				{
					ConfiguratorDB.runScript(connection, script);
				}
			}
		}
		catch (RuntimeException | SQLException | IOException e)
		{
			// If the factory was already built, closing it nulls the field and sends the
			// disconnect event. If building it failed there is nothing to close, so the event is
			// sent directly. Either way clients get a disconnect event for the failed attempt.
			if (entityManagerFactory != null)
			{
				closeEntityManagerFactory();
			}
			else
			{
				RmiEventTransmitter.getInstance().sendDBDisconnectEvent();
			}
			throw new SQLException("Cannot connect to the desktop application database " + info.getId(), e);
		}
		logger.info("Connected to the desktop application database " + properties.get(JDBC_URL));
		// Sent only after both the factory and the table check have succeeded.
		RmiEventTransmitter.getInstance().sendDBConnectEvent();
	}

	private synchronized void closeEntityManagerFactory()
	{
		if (entityManagerFactory != null)
		{
			// Each real close sends one disconnect event; a call with no factory does nothing.
			entityManagerFactory.close();
			entityManagerFactory = null;
			RmiEventTransmitter.getInstance().sendDBDisconnectEvent();
		}
	}

	@Override
	public void testConnection(final DesktopApplicationDB desktopApplicationDBInfo) throws Exception
	{
		// Only opens and closes a plain JDBC connection built from the same properties. It builds
		// no factory, changes no state, and lets any driver error go back to the caller.
		openConnection(connectionProperties(desktopApplicationDBInfo)).close();
	}

	/**
	 * The JPA properties that reach the entry's database: url, user and password, and the dialect.
	 */
	private static Map<String, String> connectionProperties(DesktopApplicationDB info)
	{
		Map<String, String> properties = new HashMap<>();
		boolean credentials = true;
		// Every rdbms name that does not map to MS_ACCESS takes the SQL Server branch.
		if (AvailableDatabases.getByName(info.getRdbmsName()) == AvailableDatabases.MS_ACCESS)
		{
			// The Access url carries only the file path. credentials stays true, so a user and
			// password are still added below whenever a user name is set.
			properties.put(JDBC_URL, "jdbc:ucanaccess://" + info.getAccessDBFilePath());
			properties.put("hibernate.dialect", "org.hibernate.dialect.HSQLDialect");
		}
		else
		{
			String url = "jdbc:sqlserver://" + info.getDbServerIp() + ":" + info.getDbServerPort() + ";databaseName=" + info.getDatabaseName();
			// Windows authentication leaves the user and password out; every other method id
			// counts as a SQL Server login.
			credentials = info.getSqlServerAuthenticationMethodId() != DesktopApplicationDB.WINDOWS_AUTHENTICATION;
			properties.put(JDBC_URL, credentials ? url : url + ";integratedSecurity=true");
			properties.put("hibernate.dialect", "org.hibernate.dialect.SQLServerDialect");
		}
		if (credentials && info.getDbUserName() != null)
		{
			properties.put(JDBC_USER, info.getDbUserName());
			// A null password becomes empty while a user is set. With no user name neither key is
			// put, and openConnection then passes null for both.
			properties.put(JDBC_PASSWORD, info.getDbUserPassword() == null ? "" : info.getDbUserPassword());
		}
		return properties;
	}

	private static Connection openConnection(Map<String, String> properties) throws SQLException
	{
		return DriverManager.getConnection(properties.get(JDBC_URL), properties.get(JDBC_USER), properties.get(JDBC_PASSWORD));
	}

	private static DesktopApplicationDB desktopApplicationDB(ResultSet resultSet) throws SQLException
	{
		DesktopApplicationDB info = new DesktopApplicationDB();
		info.setId(resultSet.getLong("id"));
		info.setRdbmsName(resultSet.getString("rdbms_name"));
		info.setDatabaseName(resultSet.getString("database_name"));
		info.setSqlServerAuthenticationMethodId(resultSet.getInt("sql_server_authentication_method_id"));
		info.setDbUserName(resultSet.getString("db_user_name"));
		info.setDbUserPassword(resultSet.getString("db_user_password"));
		info.setDbServerIp(resultSet.getString("db_server_ip"));
		info.setDbServerPort(resultSet.getInt("db_server_port"));
		info.setAccessDBFilePath(resultSet.getString("access_db_file_path"));
		info.setSelected(resultSet.getBoolean("selected"));
		return info;
	}

	@Override
	public List<SQLServerAuthenticationMethod> getSQLServerAuthenticationMethods() throws RemoteException
	{
		List<SQLServerAuthenticationMethod> methods = new ArrayList<>();
		for (SQLServerAuthenticationMethodEnum value : SQLServerAuthenticationMethodEnum.values())
		{
			SQLServerAuthenticationMethod method = new SQLServerAuthenticationMethod();
			// Each enum value maps to one of the two int ids that connectionProperties compares.
			// Any value other than WINDOWS_AUTHENTICATION becomes SQL_SERVER_AUTHENTICATION.
			method.setId(value == SQLServerAuthenticationMethodEnum.WINDOWS_AUTHENTICATION ? DesktopApplicationDB.WINDOWS_AUTHENTICATION
					: DesktopApplicationDB.SQL_SERVER_AUTHENTICATION);
			method.setName(value.getName());
			methods.add(method);
		}
		return methods;
	}

	@Override
	public boolean entityManagerFactoryCreated() throws RemoteException
	{
		// Reads the volatile field once, so the null check and isOpen see the same factory.
		EntityManagerFactory factory = entityManagerFactory;
		return factory != null && factory.isOpen();
	}

	@Override
	public List<TDoor> getDoors() throws RemoteException
	{
		return inDesktopDB(entityManager -> entityManager.createQuery("select d from TDoor d order by d.id", TDoor.class).getResultList());
	}

	/**
	 * Every door's notifications become enabled when its id is in the set, else disabled.
	 */
	@Override
	public void saveSelectedDoors(Set<TDoor> doors) throws RemoteException
	{
		// Only the ids are taken from the client's doors, because those objects are not managed by
		// this entity manager. The doors are reloaded inside the transaction and changed in place,
		// and the commit writes every changed flag without a merge.
		Set<Long> selectedIds = new HashSet<>();
		doors.forEach(door -> selectedIds.add(door.getId()));
		inDesktopDB(entityManager -> {
			entityManager.createQuery("select d from TDoor d", TDoor.class).getResultList()
					.forEach(door -> door.setNotificationsEnabled(selectedIds.contains(door.getId())));
			return null;
		});
	}

	@Override
	public void saveEmployee(TEmployee employee) throws RemoteException
	{
		// withId fills a missing id before the merge. A new employee gets the highest id plus one;
		// an existing one is updated by its own id.
		inDesktopDB(entityManager -> entityManager.merge(withId(entityManager, employee)));
	}

	@Override
	public TEmployee getEmployeeInfo(long employeeId) throws RemoteException
	{
		// Null when no employee has that id.
		return inDesktopDB(entityManager -> entityManager.find(TEmployee.class, employeeId));
	}

	@Override
	public List<TEmployee> getAllEmployees() throws RemoteException
	{
		return employees("");
	}

	@Override
	public List<TEmployee> getEmployeesWithoutDepartment() throws RemoteException
	{
		return employees(" where e.department is null");
	}

	@Override
	public List<TEmployee> getEmployeesWithDepartments() throws RemoteException
	{
		return employees(" where e.department is not null");
	}

	private List<TEmployee> employees(String condition) throws RemoteException
	{
		// The condition is pasted into the JPQL text, so only the fixed strings from the three
		// callers above are passed. Each one starts with a space, and results stay ordered by id.
		return inDesktopDB(entityManager -> entityManager.createQuery("select e from TEmployee e" + condition + " order by e.id", TEmployee.class).getResultList());
	}

	/**
	 * All departments, each linked to its upper level department and its lower level departments.
	 */
	@Override
	public List<TDeptA> getDepartments() throws RemoteException
	{
		// The departments are loaded and the transaction is closed before linking. The links below
		// are set only in memory and are never written back.
		List<TDeptA> departments = inDesktopDB(entityManager -> entityManager.createQuery("select d from TDeptA d order by d.id", TDeptA.class).getResultList());
		Map<Long, TDeptA> byId = new HashMap<>();
		departments.forEach(department -> byId.put(department.getId(), department));
		for (TDeptA department : departments)
		{
			// A department whose upper id matches no loaded department stays without a parent. For
			// example, departments 1 and 2, with 2's upper id being 1, make 1 the parent of 2 and
			// put 2 in 1's lower list.
			TDeptA upper = byId.get(department.getUpperDepartmentID());
			if (upper != null)
			{
				department.setUpperLevelDepartment(upper);
				upper.getLowerLevelDepartments().add(department);
			}
		}
		return departments;
	}

	@Override
	public List<TArea> getAllAreas() throws RemoteException
	{
		return inDesktopDB(entityManager -> entityManager.createQuery("select a from TArea a order by a.id", TArea.class).getResultList());
	}

	@Override
	public List<TNotificationMethods> getNotificationMethods() throws RemoteException
	{
		return inDesktopDB(entityManager -> entityManager.createQuery("select m from TNotificationMethods m order by m.id", TNotificationMethods.class).getResultList());
	}

	@Override
	public List<TNotificationSettings> getEmployeeNotificationSettings(long employeeId) throws RemoteException
	{
		// Filters by the employee's id through the path s.employee.id, bound as a long parameter.
		return inDesktopDB(entityManager -> entityManager
				.createQuery("select s from TNotificationSettings s where s.employee.id = :employeeId order by s.id", TNotificationSettings.class)
				.setParameter("employeeId", employeeId).getResultList());
	}

	@Override
	public void saveNotificationSettings(List<TNotificationSettings> notificationSettings) throws RemoteException
	{
		inDesktopDB(entityManager -> {
			// All settings merge in one transaction, so one failure rolls back the whole list.
			// Under JPA's default AUTO flush mode, each max query sees the rows merged before it,
			// so new settings get consecutive ids.
			notificationSettings.forEach(settings -> entityManager.merge(withId(entityManager, settings)));
			return null;
		});
	}

	/**
	 * Gives a new entity the highest id of its table plus one.
	 */
	private static <T extends GenericEntity> T withId(EntityManager entityManager, T entity)
	{
		if (entity.getId() == null)
		{
			// The JPQL entity name is the class's simple name, which matches because the entities
			// use default entity names. max gives null on an empty table.
			Long highest = entityManager.createQuery("select max(e.id) from " + entity.getClass().getSimpleName() + " e", Long.class).getSingleResult();
			// For example, ids 3, 7 and 9 give 10, and an empty table gives 1.
			entity.setId(highest == null ? 1 : highest + 1);
		}
		return entity;
	}

	/**
	 * Runs the work in a transaction on the desktop application database.
	 */
	private <T> T inDesktopDB(Function<EntityManager, T> work) throws RemoteException
	{
		// Takes one copy of the volatile field, so a concurrent reconnect cannot null it between
		// the check and its use.
		EntityManagerFactory factory = entityManagerFactory;
		if (factory == null)
		{
			throw new RemoteException("No desktop application database is connected");
		}
		EntityManager entityManager = factory.createEntityManager();
		try
		{
			// Every unit of work, reads included, gets its own entity manager and transaction, so
			// the returned entities are detached once it closes.
			entityManager.getTransaction().begin();
			T result = work.apply(entityManager);
			entityManager.getTransaction().commit();
			return result;
		}
		catch (RuntimeException e)
		{
			// Rolls back only while the transaction is still active, since a failing commit may
			// already have ended it; the RuntimeException is then wrapped for the remote caller.
			if (entityManager.getTransaction().isActive())
			{
				entityManager.getTransaction().rollback();
			}
			throw new RemoteException("Desktop application database failure", e);
		}
		finally
		{
			entityManager.close();
		}
	}

	/* Controllers */

	@Override
	public synchronized void addController(ControllerInfo controllerInfo) throws RemoteException, DuplicateControllerException, VirtualPortDuplicateException
	{
		// Checks against the in-memory list, which mirrors the table. This runs under the object
		// lock shared with editController and removeController, so two concurrent adds cannot both
		// pass the check.
		checkDuplicates(controllerInfo);
		// The stored row's generated id, narrowed to int, becomes the new entry's id. The client's
		// object is left unchanged, and the new entry starts as NOINIT until the check below runs.
		long id = inConfiguratorDB(() -> configuratorDB.insert("INSERT INTO controllers (ip, port, virtual_port, active) VALUES (?, ?, ?, ?)",
				controllerInfo.ip, controllerInfo.port, controllerInfo.portVirtual, controllerInfo.isActive));
		controllers.add(new ControllerInfo((int) id, controllerInfo.ip, controllerInfo.port, controllerInfo.portVirtual, ControllerConnectionStatusEnum.NOINIT,
				controllerInfo.isActive));
		// Queues a status check for every controller, not only this one.
		checkControllers();
	}

	@Override
	public synchronized void editController(ControllerInfo controllerInfo) throws RemoteException, DuplicateControllerException, VirtualPortDuplicateException
	{
		checkDuplicates(controllerInfo);
		update("UPDATE controllers SET ip = ?, port = ?, virtual_port = ?, active = ? WHERE id = ?", controllerInfo.ip, controllerInfo.port,
				controllerInfo.portVirtual, controllerInfo.isActive, controllerInfo.id);
		// Only the client-supplied fields are copied; the live object keeps its connection status
		// until the recheck.
		for (ControllerInfo controller : controllers)
		{
			if (controller.id == controllerInfo.id)
			{
				controller.ip = controllerInfo.ip;
				controller.port = controllerInfo.port;
				controller.portVirtual = controllerInfo.portVirtual;
				controller.isActive = controllerInfo.isActive;
			}
		}
		checkControllers();
	}

	/**
	 * Throws when another controller has the same ip and port, or the same virtual port.
	 */
	private void checkDuplicates(ControllerInfo controllerInfo) throws DuplicateControllerException, VirtualPortDuplicateException
	{
		for (ControllerInfo other : controllers)
		{
			// Comparing ids lets an edited controller keep its own address and virtual port
			// without clashing with itself.
			if (other.id != controllerInfo.id && other.ip.equals(controllerInfo.ip) && other.port == controllerInfo.port)
			{
				// The ip is compared as exact text, so the same host written two different ways
				// counts as two hosts.
				throw new DuplicateControllerException("A controller at " + other.ip + ":" + other.port + " exists");
			}
			if (other.id != controllerInfo.id && other.portVirtual == controllerInfo.portVirtual)
			{
				throw new VirtualPortDuplicateException("Virtual port " + other.portVirtual + " is taken");
			}
		}
	}

	/**
	 * Also deletes the controller's TControl and its doors when a desktop application database is connected.
	 */
	@Override
	public synchronized void removeController(int id) throws RemoteException
	{
		// The configurator row and the list entry are removed first. The desktop rows are deleted
		// only when a factory is open, and a failure there leaves the controller already removed
		// from the configurator side.
		update("DELETE FROM controllers WHERE id = ?", id);
		controllers.removeIf(controller -> controller.id == id);
		if (entityManagerFactoryCreated())
		{
			inDesktopDB(entityManager -> {
				// Doors are deleted before their TControl because door rows refer to the
				// controller. Both are bulk JPQL deletes, which bypass the entity manager's state.
				entityManager.createQuery("delete from TDoor d where d.controller.id = :id").setParameter("id", (long) id).executeUpdate();
				return entityManager.createQuery("delete from TControl c where c.id = :id").setParameter("id", (long) id).executeUpdate();
			});
		}
	}

	@Override
	public Vector<ControllerInfo> getAllControllersFromCore() throws RemoteException
	{
		// A snapshot of the list, but its elements are the same live objects that the checks
		// update.
		return new Vector<>(controllers);
	}

	/**
	 * Copies of the controllers named after the ControlName of their TControl, "" when there is none.
	 */
	@Override
	public Vector<ControllerInfo> getAllControllersFromCoreWithNames() throws RemoteException
	{
		// Without a connected database every name is empty. TControl ids are long, so each int
		// controller id is widened to look up its name.
		Map<Long, String> names = new HashMap<>();
		if (entityManagerFactoryCreated())
		{
			inDesktopDB(entityManager -> entityManager.createQuery("select c from TControl c", TControl.class).getResultList())
					.forEach(control -> names.put(control.getId(), control.getControlName()));
		}
		Vector<ControllerInfo> named = new Vector<>();
		for (ControllerInfo controller : controllers)
		{
			named.add(new ControllerInfo(controller.id, names.getOrDefault((long) controller.id, ""), controller.ip, controller.port, controller.portVirtual,
					controller.getConnectionStatus(), controller.isActive));
		}
		return named;
	}

	@Override
	public int getNextFreeVirtualPort() throws RemoteException, SQLException
	{
		// getObject keeps the NULL from an empty table as null instead of 0, and then
		// FIRST_VIRTUAL_PORT is returned. Otherwise the result is the highest plus one, so 10005
		// gives 10006; gaps left by removed controllers are not reused.
		Integer highest = configuratorDB.queryOne("SELECT MAX(virtual_port) FROM controllers", resultSet -> (Integer) resultSet.getObject(1));
		return highest == null ? FIRST_VIRTUAL_PORT : highest + 1;
	}

	/**
	 * Creates or updates the TControl with the controller's id, named after it.
	 */
	@Override
	public void changeControllerName(ControllerInfo ci, String openDSSNetId) throws RemoteException, SQLException
	{
		inDesktopDB(entityManager -> {
			// The TControl id is the controller's int id widened to long. A new row gets no area;
			// an existing row keeps its area.
			TControl control = entityManager.find(TControl.class, (long) ci.id);
			if (control == null)
			{
				control = new TControl();
				control.setId((long) ci.id);
			}
			control.setControlName(ci.name);
			control.setNetId(openDSSNetId);
			return entityManager.merge(control);
		});
	}

	@Override
	public boolean controllerExistsInDesktopApplicationDB(final int controllerId) throws RemoteException
	{
		// Null from find means no TControl has that id. Without a connected database, inDesktopDB
		// throws RemoteException instead.
		return inDesktopDB(entityManager -> entityManager.find(TControl.class, (long) controllerId)) != null;
	}

	/**
	 * In the background, reaches each active controller by TCP and sets its connection status.
	 */
	public void checkControllers()
	{
		// Returns at once; the statuses update later on the single controllerCheck thread. The
		// loop walks a snapshot of the copy-on-write list, so controllers added meanwhile wait for
		// the next check.
		controllerCheck.execute(() -> {
			for (ControllerInfo controller : controllers)
			{
				if (!controller.isActive)
				{
					controller.setConnectionStatus(ControllerConnectionStatusEnum.DISABLED);
					continue;
				}
				// Only reachability is tested: nothing is sent, and a connection that opens is
				// closed at once.
				try (Socket socket = connect(controller))
				{
					controller.setConnectionStatus(ControllerConnectionStatusEnum.CONNECTED);
				}
				catch (IOException e)
				{
					controller.setConnectionStatus(ControllerConnectionStatusEnum.ERRCONN);
				}
			}
		});
	}

	private static Socket connect(ControllerInfo controller) throws IOException
	{
		Socket socket = new Socket();
		try
		{
			// On failure, the half-made socket is closed before the exception is rethrown, so
			// callers only ever receive a connected socket.
			socket.connect(new InetSocketAddress(controller.ip, controller.port), CONTROLLER_TIMEOUT_MILLIS);
			socket.setSoTimeout(CONTROLLER_TIMEOUT_MILLIS);
			return socket;
		}
		catch (IOException e)
		{
			socket.close();
			throw e;
		}
	}

	/* Notifications */

	/**
	 * The saved parameters, or an empty object when none are saved.
	 */
	@Override
	public NotificationBroadcastParameters getNotificationBroadcastParameters() throws RemoteException
	{
		// Reads without a WHERE clause, because updateNotificationBroadcastParameters writes only
		// id 1.
		NotificationBroadcastParameters parameters = queryOne("SELECT smtp_host, smtp_port, smtp_user_name, smtp_password, sender_email, sms_gateway_url, sms_token "
				+ "FROM notification_broadcast_parameters", resultSet -> {
					NotificationBroadcastParameters saved = new NotificationBroadcastParameters();
					saved.setSmtpHost(resultSet.getString(1));
					saved.setSmtpPort(resultSet.getInt(2));
					saved.setSmtpUserName(resultSet.getString(3));
					saved.setSmtpPassword(resultSet.getString(4));
					saved.setSenderEmail(resultSet.getString(5));
					saved.setSmsGatewayUrl(resultSet.getString(6));
					saved.setSmsToken(resultSet.getString(7));
					return saved;
				});
		// An empty object has null strings and port 0, not any defaults.
		return parameters == null ? new NotificationBroadcastParameters() : parameters;
	}

	@Override
	public void updateNotificationBroadcastParameters(NotificationBroadcastParameters parameters) throws RemoteException
	{
		// MERGE with KEY (id) inserts row 1 or replaces it, so saving twice still leaves a single
		// row.
		update("MERGE INTO notification_broadcast_parameters (id, smtp_host, smtp_port, smtp_user_name, smtp_password, sender_email, sms_gateway_url, sms_token) "
				+ "KEY (id) VALUES (1, ?, ?, ?, ?, ?, ?, ?)", parameters.getSmtpHost(), parameters.getSmtpPort(), parameters.getSmtpUserName(),
				parameters.getSmtpPassword(), parameters.getSenderEmail(), parameters.getSmsGatewayUrl(), parameters.getSmsToken());
	}

	/**
	 * Sends the e-mail through the parameters' SMTP server, logging in when a user name is set.
	 */
	@Override
	public void sendTestEmail(NotificationBroadcastParameters parameters, String testEmailSubject, String testEmailBody, String email) throws RemoteException, MessagingException
	{
		// Logs in only for a non-empty user name; the password is then passed exactly as given.
		boolean authenticate = parameters.getSmtpUserName() != null && !parameters.getSmtpUserName().isEmpty();
		Properties properties = new Properties();
		properties.put("mail.smtp.host", parameters.getSmtpHost());
		properties.put("mail.smtp.port", String.valueOf(parameters.getSmtpPort()));
		properties.put("mail.smtp.auth", String.valueOf(authenticate));
		// Both values are in milliseconds and bound the connect and each socket read, so an
		// unreachable server fails after about 10 s instead of hanging the RMI call.
		properties.put("mail.smtp.connectiontimeout", String.valueOf(NETWORK_TIMEOUT_MILLIS));
		properties.put("mail.smtp.timeout", String.valueOf(NETWORK_TIMEOUT_MILLIS));
		MimeMessage message = new MimeMessage(Session.getInstance(properties));
		message.setFrom(new InternetAddress(parameters.getSenderEmail()));
		// InternetAddress.parse accepts a comma-separated list, so one call can reach several
		// recipients.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(email));
		message.setSubject(testEmailSubject, "UTF-8");
		message.setText(testEmailBody, "UTF-8");
		if (authenticate)
		{
			Transport.send(message, parameters.getSmtpUserName(), parameters.getSmtpPassword());
		}
		else
		{
			// Without credentials, Transport.send uses the session as configured, with
			// mail.smtp.auth set to false.
			Transport.send(message);
		}
	}

	/**
	 * Sends the SMS through the parameters' gateway and turns its answer into a status code.
	 */
	@Override
	public SMSStatusCode sendTestSms(NotificationBroadcastParameters parameters, String testSmsBody, String phoneNumber) throws RemoteException
	{
		// Each value is URL-encoded in UTF-8, and unicode is 0 when SMSUtils finds the body
		// GSM-valid, else 1. For example, token t, number +111 and body Hi give
		// ?token=t&to=%2B111&text=Hi&unicode=0 when Hi passes that check.
		String url = parameters.getSmsGatewayUrl() + "?token=" + URLEncoder.encode(parameters.getSmsToken(), StandardCharsets.UTF_8) + "&to="
				+ URLEncoder.encode(phoneNumber, StandardCharsets.UTF_8) + "&text=" + URLEncoder.encode(testSmsBody, StandardCharsets.UTF_8) + "&unicode="
				+ (SMSUtils.isStringGSMValid(testSmsBody) ? 0 : 1);
		try
		{
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(NETWORK_TIMEOUT_MILLIS);
			connection.setReadTimeout(NETWORK_TIMEOUT_MILLIS);
			try (InputStream answer = connection.getInputStream())
			{
				// The whole reply body is read and trimmed before it is looked up by name.
				return SMSStatusCode.getByName(new String(answer.readAllBytes(), StandardCharsets.UTF_8).trim());
			}
		}
		catch (IOException e)
		{
			// Connect failures, read timeouts and HTTP error responses all surface here as
			// IOException and reach the client as RemoteException.
			throw new RemoteException("SMS gateway failure", e);
		}
	}

	@Override
	public EventNotificationParameters getEventTypeParametersById(final int eventTypeId) throws RemoteException, SQLException
	{
		// These event-type methods let SQLException through unwrapped, unlike the user methods.
		return configuratorDB.queryOne("SELECT event_type_id, name, notifications_enabled FROM event_notification_parameters WHERE event_type_id = ?",
				RemoteServiceImpl::eventNotificationParameters, eventTypeId);
	}

	@Override
	public List<EventNotificationParameters> getAllEventTypeParameters() throws RemoteException, SQLException
	{
		return configuratorDB.query("SELECT event_type_id, name, notifications_enabled FROM event_notification_parameters ORDER BY event_type_id",
				RemoteServiceImpl::eventNotificationParameters);
	}

	@Override
	public void updateEventNotificationParameters(EventNotificationParameters eventTypeParameters) throws RemoteException, SQLException
	{
		// Only the flag is written; the name in the object is ignored, and an event type id with
		// no row updates nothing.
		configuratorDB.update("UPDATE event_notification_parameters SET notifications_enabled = ? WHERE event_type_id = ?",
				eventTypeParameters.isNotificationsEnabled(), eventTypeParameters.getEventTypeId());
	}

	@Override
	public void updateEventNotificationParameters(List<EventNotificationParameters> eventTypeParameters) throws RemoteException, SQLException
	{
		// Updates one item at a time in list order; an exception stops the loop at that item.
		for (EventNotificationParameters parameters : eventTypeParameters)
		{
			updateEventNotificationParameters(parameters);
		}
	}

	private static EventNotificationParameters eventNotificationParameters(ResultSet resultSet) throws SQLException
	{
		EventNotificationParameters parameters = new EventNotificationParameters();
		parameters.setEventTypeId(resultSet.getInt(1));
		parameters.setEventTypeName(resultSet.getString(2));
		parameters.setNotificationsEnabled(resultSet.getBoolean(3));
		return parameters;
	}

	/* Fire alarm */

	/**
	 * Sends the close command to each active controller whose TControl lies in the area, or to all for null.
	 */
	@Override
	public void closeFireAlarmInArea(Long areaId) throws RemoteException
	{
		// With an area id, the matching TControl ids are loaded first, which needs a connected
		// database. A null area id skips the query and targets every active controller.
		Set<Long> inArea = areaId == null ? null : new HashSet<>(inDesktopDB(entityManager -> entityManager
				.createQuery("select c.id from TControl c where c.area.id = :areaId", Long.class).setParameter("areaId", areaId).getResultList()));
		for (ControllerInfo controller : controllers)
		{
			if (controller.isActive && (inArea == null || inArea.contains((long) controller.id)))
			{
				// Commands run one after another on the calling thread, each bounded by the
				// controller timeouts, so the RMI call lasts as long as all of them together.
				StatusCommandType status = closeFireAlarm(controller);
				if (status == StatusCommandType.OK)
				{
					controller.setLastCloseFireAlarmEventTime(System.currentTimeMillis());
				}
				// Any reply, even ERROR, shows the controller is reachable and sets CONNECTED;
				// only a socket failure sets ERRCONN. The close time is recorded only on OK.
				controller.setConnectionStatus(status == StatusCommandType.SOCKET_ERROR ? ControllerConnectionStatusEnum.ERRCONN : ControllerConnectionStatusEnum.CONNECTED);
			}
		}
	}

	private static StatusCommandType closeFireAlarm(ControllerInfo controller)
	{
		try (Socket socket = connect(controller); BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)))
		{
			socket.getOutputStream().write((CLOSE_FIRE_ALARM_COMMAND + "\n").getBytes(StandardCharsets.UTF_8));
			// Reads a single reply line. A closed stream gives null and so ERROR, while a read
			// timeout is an IOException and gives SOCKET_ERROR.
			return "OK".equals(in.readLine()) ? StatusCommandType.OK : StatusCommandType.ERROR;
		}
		catch (IOException e)
		{
			logger.warn("Cannot close the fire alarm in controller " + controller.id, e);
			return StatusCommandType.SOCKET_ERROR;
		}
	}

	@Override
	public boolean mustInitializeFireAlarmInAllAreaControllers() throws RemoteException
	{
		return Boolean.parseBoolean(inConfiguratorDB(() -> configuratorDB.getSetting(MUST_INITIALIZE_FIRE_ALARM)));
	}

	@Override
	public void setMustInitializeFireAlarmInAllAreaControllers(final boolean mustInitializeFireAlarmInAllAreaControllers) throws RemoteException, SQLException
	{
		// Stored as the text true or false, the form the getter parses.
		configuratorDB.setSetting(MUST_INITIALIZE_FIRE_ALARM, String.valueOf(mustInitializeFireAlarmInAllAreaControllers));
	}

	/* Licence */

	@Override
	public String getServerId() throws RemoteException, CipherGenerationException
	{
		// CipherGenerationException passes through unwrapped; the licence calls below wrap
		// SQLException through inConfiguratorDB.
		return licenseManager.getServerId();
	}

	@Override
	public boolean enterLicenseKey(String licenseKey) throws RemoteException
	{
		return inConfiguratorDB(() -> licenseManager.enterLicenseKey(licenseKey));
	}

	@Override
	public boolean isLicenseValid() throws RemoteException
	{
		return inConfiguratorDB(() -> licenseManager.isLicenseValid());
	}

	@Override
	public String getUuidFromLicenseKey() throws RemoteException
	{
		return inConfiguratorDB(() -> licenseManager.getUuidFromLicenseKey());
	}

}
