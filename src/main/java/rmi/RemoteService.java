package rmi;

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

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import javax.mail.MessagingException;

import licensing.CipherGenerationException;

/**
 * Methods run in the server process and are called through an RMI stub, so each declares
 * RemoteException, which also covers network failure. Arguments and results that are not Remote
 * are passed as serialized copies, so changing a returned entity on the client has no effect on
 * the server until it is sent back through a save or update method.
 */
public interface RemoteService extends Remote {
    /**
     * Adds the new controller and inserts (and commits) to core database
     *
     * @param controllerInfo   contains the information about new controller
     * @throws RemoteException
     */
    void addController(ControllerInfo controllerInfo) throws RemoteException, DuplicateControllerException, VirtualPortDuplicateException;

    /**
     * Returns all CoreServer devices (ControllerInfo Class) from core database;
     *
     * @return controllerInfo Vector
     * @throws RemoteException
     */
    Vector<ControllerInfo> getAllControllersFromCoreWithNames() throws RemoteException;

    /**
     * Returns all CoreServer devices (ControllerInfo Class) without controller's names from core database
     *
     * @return controllerInfo Vector
     * @throws RemoteException
     */
    public Vector<ControllerInfo> getAllControllersFromCore() throws RemoteException;

    /**
     * Removes controller from Core and queries to remove records in desktop application db
     *
     * @param id controller id
     * @throws RemoteException
     */

    void removeController(int id) throws RemoteException;

    /**
     * Replaces current controller (with matching id) with new one
     *
     * @param controllerInfo new controller
     * @throws RemoteException
     */
    void editController(ControllerInfo controllerInfo) throws RemoteException, DuplicateControllerException, VirtualPortDuplicateException;


	/* User management accessing methods */

    /**
     * Adds the new user
     *
     * @param username user's name
     * @param idUser   user's ID
     * @param idRole   user's role ID
     * @param locale   user's locale;
     * @throws RemoteException
     */
    void addUser(String username, int idUser, int idRole, Locale locale) throws RemoteException;

    /**
     * Checks if user with User ID exists
     *
     * @param idUser user id to check
     * @return true is user exists; false if not
     * @throws RemoteException
     */
    boolean userExists(String idUser) throws RemoteException;

    /**
     * Gets all User IDs
     *
     * @return Vector with IDs
     * @throws RemoteException
     */
    Vector<String> getAllUsers() throws RemoteException;

    /**
     * Removes user with id equal to idUser
     *
     * @param idUser user's ID
     * @throws RemoteException
     */
    void removeUser(String idUser) throws RemoteException;

    /**
     * Checks if user is authorized for adding/editing controller and doors
     *
     * @param username user's name
     * @param idUser   user's ID
     * @return true or false
     * @throws RemoteException
     */
    boolean isAuth(String username, int idUser) throws RemoteException;

    /**
     * Gets user's Role
     *
     * @param username
     * @param idUser
     * @return Role
     * @throws RemoteException
     */
    Role getUserRole(String username, int idUser) throws RemoteException;

    /**
     * Sets locale of user with specified userID
     *
     * @param idUser user's ID
     * @param locale new locale
     * @throws RemoteException
     */
    void setLocale(String idUser, Locale locale) throws RemoteException;

    /**
     * Closes all opened DB connections and shuts down the server application
     *
     * @throws RemoteException
     */
    void stop(String LocaleResText) throws RemoteException;

    /**
     * Gets user's locale by user's id
     *
     * @param idUser user's id
     * @return user's locale
     * @throws RemoteException
     */
    Locale getLocale(String idUser) throws RemoteException;

    public void setUserPassword(String idUser, int idRole) throws RemoteException;

    /**
     * Gets database connection parameters from Configurator DB. There can be multiple database connection parameters,
     * but only one of them should have active flag set to true. The desktop application works only with the active
     * database
     *
     * @return List of desktop application database connection parameters
     * @throws RemoteException
     */
    List<DesktopApplicationDB> getDesktopApplicationDatabases() throws RemoteException;

    /**
     * Updates/inserts desktop application database connection parameters
     *
     * @param desktopApplicationDBInfo Desktop application database connection parameters that should be updated/inserted
     */
    void updateDesktopApplicationDBInfo(DesktopApplicationDB desktopApplicationDBInfo) throws RemoteException, SQLException, NotEnoughPermissionsException;

    /**
     * Returns list of doors configured in the desktop application database
     *
     * @return List of doors configured in the desktop application database
     */
    List<TDoor> getDoors() throws RemoteException;

    /**
     * Saves creates new entries in desktop application database that correspond to selected doors, i.e selecting the doors monitored via alarms in the desktop applciation
     *
     * @param doors doors that should be monitored
     */
    public void saveSelectedDoors(Set<TDoor> doors) throws RemoteException;

    /**
     * Saves employee to desktop application database
     *
     * @param employee employee information that should be saved
     */
    void saveEmployee(TEmployee employee) throws RemoteException;

    /**
     * Gets employee information from desktop application database, i.e. employee code and department
     *
     * @param employeeId employee's identifier to fetch information for
     */
    public TEmployee getEmployeeInfo(long employeeId) throws RemoteException;

    /**
     * Gets all employees from desktop application database
     *
     * @return List of all employees from desktop application database
     */
    public List<TEmployee> getAllEmployees() throws RemoteException;


    /**
     * Gets all notification methods from desktop application database
     *
     * @return List of all notification methods from desktop application database
     */
    public List<TNotificationMethods> getNotificationMethods() throws RemoteException;

    /**
     * Gets all notification settings from desktop application database
     *
     * @param employeeId employee's identifier to fetch notification settings for
     * @return List of all notifications settings for specific employee
     */
    public List<TNotificationSettings> getEmployeeNotificationSettings(long employeeId) throws RemoteException;

    /**
     * Saves all employee notification settings
     *
     * @param notificationSettings List of employee notification settings
     */
    public void saveNotificationSettings(List<TNotificationSettings> notificationSettings) throws RemoteException;

    /**
     * Gets notification broadcast parameters from the Configurator database
     *
     * @return Notification broadcast parameters
     */
    public NotificationBroadcastParameters getNotificationBroadcastParameters() throws RemoteException;

    /**
     * Updates notification broadcast parameters
     *
     * @param notificationMethods Notification broadcast parameters
     */
    public void updateNotificationBroadcastParameters(NotificationBroadcastParameters notificationMethods) throws RemoteException;

    /**
     * Gets supported SQL Server autentication methods
     *
     * @return List of supported SQL Server authentication methods
     */
    public List<SQLServerAuthenticationMethod> getSQLServerAuthenticationMethods() throws RemoteException;

    public List<TDeptA> getDepartments() throws RemoteException;

    public boolean entityManagerFactoryCreated() throws RemoteException;



    List<TEmployee> getEmployeesWithoutDepartment() throws RemoteException;

    List<TArea> getAllAreas() throws RemoteException;

    /**
     * Takes a boxed Long, unlike the primitive IDs elsewhere, so null can be sent as the area ID.
     */
    void closeFireAlarmInArea(Long areaId) throws RemoteException;

    List<TEmployee> getEmployeesWithDepartments() throws RemoteException;

    /**
     * The observer is passed as a remote reference, so the server calls update back into the
     * client process. The client must have exported it before passing it in.
     */
    void addObserver(RemoteObserver remoteObserver) throws RemoteException;

    /**
     * Each Role crosses the wire by value, so setUserRole receives the client's copy, not an
     * object shared with the server.
     */
    public List<Role> getAllRoles() throws RemoteException;

    public void setUserRole(String idUser, Role role) throws RemoteException;

    /**
     * Declares plain Exception, so callers must catch broadly. The method returns nothing, so a
     * failed connection test can only be reported by throwing.
     */
    public void testConnection(final DesktopApplicationDB desktopApplicationDBInfo) throws Exception;

    /**
     * Mail failures reach the client as MessagingException, declared alongside RemoteException.
     */
    public void sendTestEmail(NotificationBroadcastParameters parameters, String testEmailSubject, String testEmailBody, String email) throws RemoteException, MessagingException;

    /**
     * The outcome comes back as an SMSStatusCode. The e-mail test above reports failure by
     * throwing instead.
     */
    SMSStatusCode sendTestSms(NotificationBroadcastParameters parameters, String testSmsBody, String phoneNumber) throws RemoteException;

    /**
     * Declared checked exceptions such as SQLException are passed to the client as they are, not
     * wrapped in RemoteException.
     */
    EventNotificationParameters getEventTypeParametersById(final int eventTypeId) throws RemoteException, SQLException;

    List<EventNotificationParameters> getAllEventTypeParameters() throws RemoteException, SQLException;

    /**
     * Updates a single entry. The overload below takes a list, and both can fail with
     * SQLException.
     */
    public void updateEventNotificationParameters(EventNotificationParameters eventTypeParameters) throws RemoteException, SQLException;

    void changeControllerName(ControllerInfo ci, String openDSSNetId) throws RemoteException, SQLException;

    /**
     * addController and editController still declare VirtualPortDuplicateException, so a port
     * taken from here can be rejected there.
     */
    int getNextFreeVirtualPort() throws RemoteException, SQLException;

    boolean controllerExistsInDesktopApplicationDB(final int controllerId) throws RemoteException;

    void updateEventNotificationParameters(List<EventNotificationParameters> eventTypeParameters) throws RemoteException, SQLException;

    /**
     * Building the server ID can fail with CipherGenerationException, which is declared so it
     * crosses RMI unwrapped.
     */
    public String getServerId() throws RemoteException, CipherGenerationException;

    /**
     * Besides RemoteException no checked exception is declared, so a rejected key has to show up
     * in the boolean result.
     */
    public boolean enterLicenseKey(String licenseKey) throws RemoteException;

    public boolean isLicenseValid() throws RemoteException;

    public String getUuidFromLicenseKey() throws RemoteException;

    /**
     * The getter declares only RemoteException, while the setter below can also fail with
     * SQLException.
     */
    public boolean mustInitializeFireAlarmInAllAreaControllers() throws RemoteException;

    public void setMustInitializeFireAlarmInAllAreaControllers(final boolean mustInitializeFireAlarmInAllAreaControllers) throws RemoteException, SQLException;

}
