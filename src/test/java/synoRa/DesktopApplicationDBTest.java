/*
 * Tests the desktop application database side of RemoteService against one Access file, selected
 * once for the whole class. Setup selects the file and checks that the entity manager factory
 * exists. It then selects the saved entry again and expects a DISCONNECTED event before a
 * CONNECTED one. The tests rely on the file's contents: two doors, three employees of whom only
 * employee 3 has no department, two linked departments, two notification methods and at least two
 * areas.
 */
package synoRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import entity.configuratorDB.DesktopApplicationDB;
import entity.desktopApplicationDB.TDeptA;
import entity.desktopApplicationDB.TDoor;
import entity.desktopApplicationDB.TEmployee;
import entity.desktopApplicationDB.TNotificationSettings;
import rmi.RemoteService;
import rmi.events.DatabaseConnectionEvent;

public class DesktopApplicationDBTest
{
	private static RemoteService	service;

	@BeforeClass
	public static void selectAccessFile() throws Exception
	{
		service = TestServer.service();
		DesktopApplicationDB info = TestServer.selectAccessFile(TestServer.accessFile());
		assertTrue(service.entityManagerFactoryCreated());
		// Picks the saved entry that is marked selected and has the same file path; get() fails
		// setup if there is none.
		DesktopApplicationDB saved = service.getDesktopApplicationDatabases().stream()
				.filter(entry -> entry.isSelected() && entry.getAccessDBFilePath().equals(info.getAccessDBFilePath())).findFirst().get();
		// selected again: the server reconnects to a file that already holds its own tables
		TestObserver observer = TestObserver.register();
		service.updateDesktopApplicationDBInfo(saved);
		assertEquals(DatabaseConnectionEvent.Type.DISCONNECTED, observer.next(DatabaseConnectionEvent.class).getType());
		assertEquals(DatabaseConnectionEvent.Type.CONNECTED, observer.next(DatabaseConnectionEvent.class).getType());
	}

	@Test(expected = java.sql.SQLException.class)
	public void testConnectionThrowsForMissingFile() throws Exception
	{
		DesktopApplicationDB info = new DesktopApplicationDB();
		info.setRdbmsName("MS Access");
		info.setAccessDBFilePath("/nonexistent/desktop.accdb");
		// A path that does not exist must make testConnection throw SQLException rather than
		// report a failure some other way.
		service.testConnection(info);
	}

	@Test
	public void selectedDoorsAreEnabled() throws Exception
	{
		List<TDoor> doors = service.getDoors();
		assertEquals(2, doors.size());
		// The set holds only the second door, so afterwards the first is disabled and the second
		// enabled. This relies on getDoors returning the same order each time.
		service.saveSelectedDoors(Set.of(doors.get(1)));
		doors = service.getDoors();
		assertFalse(doors.get(0).isNotificationsEnabled());
		assertTrue(doors.get(1).isNotificationsEnabled());
	}

	@Test
	public void employeesWithAndWithoutDepartment() throws Exception
	{
		assertEquals(3, service.getAllEmployees().size());
		// Employees 1 and 2 have departments and come back in id order.
		assertEquals(List.of(3L), service.getEmployeesWithoutDepartment().stream().map(TEmployee::getId).toList());
		assertEquals(List.of(1L, 2L), service.getEmployeesWithDepartments().stream().map(TEmployee::getId).toList());

		TEmployee employee = service.getEmployeeInfo(3);
		// Gives employee 3 employee 1's department, then clears it, checking that both a
		// department and null are saved.
		employee.setDepartment(service.getEmployeeInfo(1).getDepartment());
		service.saveEmployee(employee);
		assertEquals(Long.valueOf(1), service.getEmployeeInfo(3).getDepartment().getId());
		employee.setDepartment(null);
		service.saveEmployee(employee);
		assertNull(service.getEmployeeInfo(3).getDepartment());
	}

	@Test
	public void departmentsAreLinked() throws Exception
	{
		List<TDeptA> departments = service.getDepartments();
		TDeptA company = departments.get(0);
		TDeptA sales = departments.get(1);
		assertNull(company.getUpperLevelDepartment());
		// Within one call, the upper level department is the same object as the list entry, not an
		// equal copy.
		assertSame(company, sales.getUpperLevelDepartment());
		assertEquals(List.of(sales), company.getLowerLevelDepartments());
		assertTrue(sales.getLowerLevelDepartments().isEmpty());
		// copies of the tree without employees, whose equality is their identity
		List<TDeptA> copies = service.getDepartments();
		// Employees are cleared on both lists so that sales from the first call equals sales from
		// the second, although they are separate objects.
		departments.forEach(department -> department.setEmployees(null));
		copies.forEach(department -> department.setEmployees(null));
		assertEquals(sales, copies.get(1));
	}

	@Test
	public void notificationSettingsAreSaved() throws Exception
	{
		assertEquals(2, service.getNotificationMethods().size());
		assertEquals("First floor", service.getAllAreas().get(1).getAreaName());
		TNotificationSettings settings = new TNotificationSettings();
		settings.setEmployee(service.getEmployeeInfo(2));
		settings.setNotificationMethod(service.getNotificationMethods().get(1));
		settings.setEventTypeId(1);
		TNotificationSettings second = new TNotificationSettings();
		second.setEmployee(settings.getEmployee());
		second.setNotificationMethod(service.getNotificationMethods().get(0));
		second.setEventTypeId(3);
		// Saves two settings for employee 2 in one call: method index 1 with event type 1, and
		// method index 0 with event type 3.
		service.saveNotificationSettings(List.of(settings, second));

		List<TNotificationSettings> saved = service.getEmployeeNotificationSettings(2);
		assertEquals(2, saved.size());
		// The first saved setting is the one with method index 1, which the file names SMS.
		assertEquals("SMS", saved.get(0).getNotificationMethod().getMethodName());
		assertEquals(3, saved.get(1).getEventTypeId());
		assertTrue(service.getEmployeeNotificationSettings(1).isEmpty());
	}
}
