package rmi;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;

import javax.mail.MessagingException;

import org.apache.log4j.Logger;

import dataType.ControllerInfo;
import dataType.SMSStatusCode;
import entity.configuratorDB.DesktopApplicationDB;
import entity.configuratorDB.EventNotificationParameters;
import entity.configuratorDB.NotificationBroadcastParameters;
import entity.configuratorDB.Role;
import entity.configuratorDB.SQLServerAuthenticationMethod;
import entity.desktopApplicationDB.TArea;
import entity.desktopApplicationDB.TDeptA;
import entity.desktopApplicationDB.TDoor;
import entity.desktopApplicationDB.TEmployee;
import entity.desktopApplicationDB.TNotificationMethods;
import entity.desktopApplicationDB.TNotificationSettings;
import exception.DuplicateControllerException;
import exception.NotEnoughPermissionsException;
import exception.VirtualPortDuplicateException;
import licensing.CipherGenerationException;
import synoRa.ConfiguratorDB;

/**
 * The server's implementation of RemoteService, exported by synoRa.Server. It keeps users, controllers and settings
 * in the configurator database.
 */
public class RemoteServiceImpl implements RemoteService
{
	private static final Logger		logger					= Logger.getLogger(RemoteServiceImpl.class);

	private static final int		ADMINISTRATOR_ROLE_ID	= 1;

	/**
	 * How long the process stays up after stop has returned, so that the call's answer reaches the client.
	 */
	private static final long		STOP_DELAY_MILLIS		= 500;

	private final ConfiguratorDB	configuratorDB;

	public RemoteServiceImpl(ConfiguratorDB configuratorDB) throws SQLException
	{
		this.configuratorDB = configuratorDB;
	}

	/* Server and clients */

	@Override
	public void addObserver(final RemoteObserver remoteObserver) throws RemoteException
	{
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

	@Override
	public void stop(String LocaleResText) throws RemoteException
	{
		logger.info(LocaleResText);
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
		update("UPDATE users SET locale = ? WHERE user_id = ?", locale.toLanguageTag(), idUser);
	}

	@Override
	public Locale getLocale(String idUser) throws RemoteException
	{
		String languageTag = queryOne("SELECT locale FROM users WHERE user_id = ?", resultSet -> resultSet.getString(1), idUser);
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

	private static Role role(java.sql.ResultSet resultSet) throws SQLException
	{
		Role role = new Role();
		role.setId(resultSet.getInt(1));
		role.setName(resultSet.getString(2));
		return role;
	}

	/* Configurator database access for the methods that declare only RemoteException */

	private int update(String sql, Object... parameters) throws RemoteException
	{
		try
		{
			return configuratorDB.update(sql, parameters);
		}
		catch (SQLException e)
		{
			throw new RemoteException("Configurator database failure", e);
		}
	}

	private <T> List<T> query(String sql, ConfiguratorDB.RowMapper<T> mapper, Object... parameters) throws RemoteException
	{
		try
		{
			return configuratorDB.query(sql, mapper, parameters);
		}
		catch (SQLException e)
		{
			throw new RemoteException("Configurator database failure", e);
		}
	}

	private <T> T queryOne(String sql, ConfiguratorDB.RowMapper<T> mapper, Object... parameters) throws RemoteException
	{
		List<T> rows = query(sql, mapper, parameters);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/* Not yet implemented */

	@Override
	public void addController(ControllerInfo controllerInfo) throws RemoteException, DuplicateControllerException, VirtualPortDuplicateException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Vector<ControllerInfo> getAllControllersFromCoreWithNames() throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Vector<ControllerInfo> getAllControllersFromCore() throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeController(int id) throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void editController(ControllerInfo controllerInfo) throws RemoteException, DuplicateControllerException, VirtualPortDuplicateException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public List<DesktopApplicationDB> getDesktopApplicationDatabases() throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateDesktopApplicationDBInfo(DesktopApplicationDB desktopApplicationDBInfo) throws RemoteException, SQLException, NotEnoughPermissionsException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public List<TDoor> getDoors() throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void saveSelectedDoors(Set<TDoor> doors) throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void saveEmployee(TEmployee employee) throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public TEmployee getEmployeeInfo(long employeeId) throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public List<TEmployee> getAllEmployees() throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public List<TNotificationMethods> getNotificationMethods() throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public List<TNotificationSettings> getEmployeeNotificationSettings(long employeeId) throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void saveNotificationSettings(List<TNotificationSettings> notificationSettings) throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public NotificationBroadcastParameters getNotificationBroadcastParameters() throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateNotificationBroadcastParameters(NotificationBroadcastParameters notificationMethods) throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public List<SQLServerAuthenticationMethod> getSQLServerAuthenticationMethods() throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public List<TDeptA> getDepartments() throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean entityManagerFactoryCreated() throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public List<TEmployee> getEmployeesWithoutDepartment() throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public List<TArea> getAllAreas() throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void closeFireAlarmInArea(Long areaId) throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public List<TEmployee> getEmployeesWithDepartments() throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void testConnection(final DesktopApplicationDB desktopApplicationDBInfo) throws Exception
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void sendTestEmail(NotificationBroadcastParameters parameters, String testEmailSubject, String testEmailBody, String email) throws RemoteException, MessagingException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public SMSStatusCode sendTestSms(NotificationBroadcastParameters parameters, String testSmsBody, String phoneNumber) throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public EventNotificationParameters getEventTypeParametersById(final int eventTypeId) throws RemoteException, SQLException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public List<EventNotificationParameters> getAllEventTypeParameters() throws RemoteException, SQLException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateEventNotificationParameters(EventNotificationParameters eventTypeParameters) throws RemoteException, SQLException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void changeControllerName(ControllerInfo ci, String openDSSNetId) throws RemoteException, SQLException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNextFreeVirtualPort() throws RemoteException, SQLException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean controllerExistsInDesktopApplicationDB(final int controllerId) throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateEventNotificationParameters(List<EventNotificationParameters> eventTypeParameters) throws RemoteException, SQLException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public String getServerId() throws RemoteException, CipherGenerationException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean enterLicenseKey(String licenseKey) throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isLicenseValid() throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public String getUuidFromLicenseKey() throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean mustInitializeFireAlarmInAllAreaControllers() throws RemoteException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setMustInitializeFireAlarmInAllAreaControllers(final boolean mustInitializeFireAlarmInAllAreaControllers) throws RemoteException, SQLException
	{
		throw new UnsupportedOperationException();
	}

	public void connectSelectedDatabase()
	{
	}

	public void checkControllers()
	{
	}
}
