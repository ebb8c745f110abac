/*
 * Checks that events reach a registered RMI observer and that a remote stop call ends a separate
 * server process with exit code 0. The second test starts Server in a new JVM with its own port,
 * data dir and hosts file, and waits for its registry. It then checks that the port refuses
 * connections on the machine's network address before stopping the server.
 */
package synoRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ConnectException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import rmi.RemoteService;
import rmi.RmiEventTransmitter;
import rmi.events.DatabaseConnectionEvent;

public class ServerTest
{
	@Test
	public void observerReceivesEvents() throws Exception
	{
		TestObserver observer = TestObserver.register();
		RmiEventTransmitter.getInstance().sendDBDisconnectEvent();
		// next skips other events for up to 20 seconds, so events left over from other tests do
		// not break this check.
		assertEquals(DatabaseConnectionEvent.Type.DISCONNECTED, observer.next(DatabaseConnectionEvent.class).getType());
	}

	@Test
	public void stopEndsTheServerProcess() throws Exception
	{
		int port = TestServer.freePort();
		File dataDir = Files.createTempDirectory("stopped").toFile();
		// the host name resolves to a network interface address, as on a configured machine
		String address = NetworkInterface.networkInterfaces().flatMap(NetworkInterface::inetAddresses)
				.filter(inetAddress -> inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()).findFirst().get().getHostAddress();
		File hosts = new File(dataDir, "hosts");
		// Through jdk.net.hosts.file, the child JVM resolves the local host name to that
		// non-loopback address.
		Files.writeString(hosts.toPath(), address + " " + InetAddress.getLocalHost().getHostName() + "\n");
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Drmi.port=" + port, "-Ddata.dir=" + dataDir, "-Djdk.net.hosts.file=" + hosts, Server.class.getName()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try
		{
			RemoteService service = null;
			// Retries the lookup every 200 ms for up to 60 seconds while the child JVM starts and
			// binds its registry.
			for (long end = System.currentTimeMillis() + 60000; service == null && System.currentTimeMillis() < end;)
			{
				try
				{
					service = TestServer.lookup(port);
				}
				catch (java.rmi.RemoteException e)
				{
					Thread.sleep(200);
				}
			}
			// The lookup over loopback worked, yet the same port must refuse connections on the
			// non-loopback address.
			assertThrows(ConnectException.class, () -> new Socket(address, port).close());
			service.stop("Stopped by the test");
			assertTrue(server.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, server.exitValue());
		}
		finally
		{
			// Has no effect after a clean exit and kills the child if a check above failed.
			server.destroyForcibly();
		}
	}
}
