/*
 * Tests the controller registry of the shared RemoteService: adding, refusing duplicates, editing,
 * naming, removing and finding the next free virtual port. Each test uses its own loopback address
 * and virtual port range (20001, 20101, 20201, 29000), so controllers left behind by one test
 * cannot clash with those of another. Connection status is set later by the server's controller
 * check, so the tests read it through awaitStatus, which polls the core's controller list instead
 * of reading it once.
 */
package synoRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

import dataType.ControllerConnectionStatusEnum;
import dataType.ControllerInfo;
import exception.DuplicateControllerException;
import exception.VirtualPortDuplicateException;
import rmi.RemoteService;
import rmi.events.ControllersRefreshEvent;

public class ControllersTest
{
	private static RemoteService	service;

	@BeforeClass
	public static void selectAccessFile() throws Exception
	{
		service = TestServer.service();
		TestServer.selectAccessFile(TestServer.accessFile());
	}

	/**
	 * The live controller with that virtual port, once the controller check has given it the status.
	 */
	static ControllerInfo awaitStatus(int portVirtual, ControllerConnectionStatusEnum status) throws Exception
	{
		// Checks at once, then every 100 ms for up to 20 seconds, because the sleep is the loop's
		// step. It returns the first controller whose virtual port and status both match, and
		// fails the test once the deadline passes.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100))
		{
			for (ControllerInfo controller : service.getAllControllersFromCore())
			{
				if (controller.portVirtual == portVirtual && controller.getConnectionStatus() == status)
				{
					return controller;
				}
			}
		}
		throw new AssertionError("No controller on virtual port " + portVirtual + " became " + status);
	}

	@Test
	public void addedControllersAreCheckedAndNamed() throws Exception
	{
		TestObserver observer = TestObserver.register();
		// Port 0 lets the system pick a free port. This socket accepts connections, so the check
		// can mark 20001 CONNECTED, while 20002 points at a port where nothing listens and is
		// expected to become ERRCONN.
		try (ServerSocket listening = new ServerSocket(0))
		{
			service.addController(new ControllerInfo("127.0.0.1", listening.getLocalPort(), 20001));
			service.addController(new ControllerInfo("127.0.0.1", TestServer.freePort(), 20002));
			// Expects the registered observer to receive a ControllersRefreshEvent for the
			// additions.
			observer.next(ControllersRefreshEvent.class);
			ControllerInfo connected = awaitStatus(20001, ControllerConnectionStatusEnum.CONNECTED);
			awaitStatus(20002, ControllerConnectionStatusEnum.ERRCONN);

			connected.name = "Lobby";
			// After this call the controller exists in the desktop application database, and the
			// named list carries "Lobby" for its id.
			service.changeControllerName(connected, "9");
			assertTrue(service.controllerExistsInDesktopApplicationDB(connected.id));
			assertTrue(service.getAllControllersFromCoreWithNames().stream().anyMatch(named -> named.id == connected.id && named.name.equals("Lobby")));
		}
	}

	@Test
	public void duplicatesAreRefused() throws Exception
	{
		service.addController(new ControllerInfo("127.0.0.2", 5000, 20101));
		try
		{
			// Same ip and port with a different virtual port is refused. The AssertionError is not
			// caught by the catch clause, so acceptance fails the test.
			service.addController(new ControllerInfo("127.0.0.2", 5000, 20102));
			throw new AssertionError("Same ip and port accepted");
		}
		catch (DuplicateControllerException expected)
		{
		}
		try
		{
			// A different port with an already used virtual port is refused with its own exception
			// type.
			service.addController(new ControllerInfo("127.0.0.2", 5001, 20101));
			throw new AssertionError("Same virtual port accepted");
		}
		catch (VirtualPortDuplicateException expected)
		{
		}
	}

	@Test
	public void editedControllerIsCheckedAgainAndRemoved() throws Exception
	{
		service.addController(new ControllerInfo("127.0.0.3", 5000, 20201));
		service.addController(new ControllerInfo("127.0.0.3", 5001, 20202));
		ControllerInfo controller = awaitStatus(20201, ControllerConnectionStatusEnum.ERRCONN);
		// 20202 belongs to the second controller, so the edit must be refused. The free port 20203
		// is then accepted together with disabling, which the check reports as DISABLED.
		controller.portVirtual = 20202;
		try
		{
			service.editController(controller);
			throw new AssertionError("Taken virtual port accepted");
		}
		catch (VirtualPortDuplicateException expected)
		{
		}
		controller.portVirtual = 20203;
		controller.isActive = false;
		service.editController(controller);
		awaitStatus(20203, ControllerConnectionStatusEnum.DISABLED);

		// Naming the controller first places it in the desktop application database, so the final
		// assertion shows that removal deleted it there as well as from the core list.
		service.changeControllerName(controller, "3");
		service.removeController(controller.id);
		assertFalse(service.getAllControllersFromCore().stream().anyMatch(remaining -> remaining.id == controller.id));
		assertFalse(service.controllerExistsInDesktopApplicationDB(controller.id));
	}

	@Test
	public void nextFreeVirtualPortIsAboveThoseInUse() throws Exception
	{
		service.addController(new ControllerInfo("127.0.0.4", 5000, 29000));
		// 29000 lies above every virtual port the tests add, so the next free one is 29001.
		assertEquals(29001, service.getNextFreeVirtualPort());
	}
}
