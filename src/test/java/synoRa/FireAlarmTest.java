/*
 * Tests that closing a fire alarm reaches controllers by area, and that the initialize setting is
 * stored. Two local server sockets act as controllers; each records the lines it receives so the
 * test can see which one got the command. The test links controllers to areas by writing TControl
 * rows straight into the Access file through UCanAccess, then selects the file again. After that
 * it closes area 1 alone, and then every area by passing null.
 */
package synoRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import dataType.ControllerInfo;
import rmi.RemoteService;

public class FireAlarmTest
{
	/**
	 * Accepts connections on the socket as a controller does, keeping each line it receives and answering OK.
	 */
	private static List<String> controller(ServerSocket socket)
	{
		List<String> lines = new CopyOnWriteArrayList<>();
		// The thread runs until the socket closes; closing it makes accept throw, and the catch
		// ends that pass. CopyOnWriteArrayList lets the test thread read while this thread
		// appends.
		new Thread(() -> {
			while (!socket.isClosed())
			{
				try (Socket connection = socket.accept(); BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream())))
				{
					// Only the first line of each connection is kept, then OK is sent back.
					String line = in.readLine();
					if (line != null)
					{
						lines.add(line);
						connection.getOutputStream().write("OK\n".getBytes());
					}
				}
				catch (IOException closed)
				{
				}
			}
		}).start();
		return lines;
	}

	private static ControllerInfo controller(RemoteService service, int portVirtual) throws Exception
	{
		return service.getAllControllersFromCore().stream().filter(controller -> controller.portVirtual == portVirtual).findFirst().get();
	}

	@Test
	public void closingAnAreaReachesOnlyItsControllers() throws Exception
	{
		RemoteService service = TestServer.service();
		try (ServerSocket first = new ServerSocket(0); ServerSocket second = new ServerSocket(0))
		{
			List<String> firstLines = controller(first);
			List<String> secondLines = controller(second);
			service.addController(new ControllerInfo("127.0.0.1", first.getLocalPort(), 21001));
			service.addController(new ControllerInfo("127.0.0.1", second.getLocalPort(), 21002));
			// the desktop application puts the first controller in area 1 and the second in area 2
			File file = TestServer.accessFile();
			try (Connection connection = DriverManager.getConnection("jdbc:ucanaccess://" + file);
					PreparedStatement move = connection.prepareStatement("UPDATE TControl SET ControlID = ? WHERE AreaID = ?"))
			{
				for (int area = 1; area <= 2; area++)
				{
					// Area 1 gets the id of controller 21001, area 2 that of 21002.
					move.setInt(1, controller(service, 21000 + area).id);
					move.setInt(2, area);
					move.executeUpdate();
				}
			}
			// Selected again so that the server reads the TControl rows changed outside it.
			TestServer.selectAccessFile(file);

			service.closeFireAlarmInArea(1L);
			assertEquals(List.of("CLOSE FIRE ALARM"), firstLines);
			assertTrue(secondLines.isEmpty());
			// Only the controller in area 1 gets a close time; the other stays at 0.
			assertTrue(controller(service, 21001).getLastCloseFireAlarmEventTime() > 0);
			assertEquals(0, controller(service, 21002).getLastCloseFireAlarmEventTime());

			// null closes every area: the first controller receives its second line and the second
			// its first.
			service.closeFireAlarmInArea(null);
			assertEquals(2, firstLines.size());
			assertEquals(List.of("CLOSE FIRE ALARM"), secondLines);
		}
	}

	@Test
	public void initializeSettingIsKept() throws Exception
	{
		RemoteService service = TestServer.service();
		// Setting true and then false shows that both values are stored, not just returned as a
		// default.
		service.setMustInitializeFireAlarmInAllAreaControllers(true);
		assertTrue(service.mustInitializeFireAlarmInAllAreaControllers());
		service.setMustInitializeFireAlarmInAllAreaControllers(false);
		assertFalse(service.mustInitializeFireAlarmInAllAreaControllers());
	}
}
