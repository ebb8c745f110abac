package synoRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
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
		assertEquals(DatabaseConnectionEvent.Type.DISCONNECTED, observer.next(DatabaseConnectionEvent.class).getType());
	}

	@Test
	public void stopEndsTheServerProcess() throws Exception
	{
		int port = TestServer.freePort();
		File dataDir = Files.createTempDirectory("stopped").toFile();
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Drmi.port=" + port, "-Ddata.dir=" + dataDir, Server.class.getName()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try
		{
			RemoteService service = null;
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
			service.stop("Stopped by the test");
			assertTrue(server.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, server.exitValue());
		}
		finally
		{
			server.destroyForcibly();
		}
	}
}
