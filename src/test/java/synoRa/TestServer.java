package synoRa;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.sql.Connection;
import java.sql.DriverManager;

import entity.configuratorDB.DesktopApplicationDB;
import rmi.RemoteService;

/**
 * Starts the real server once in the test JVM, on a free port and with a temporary data dir, and looks RemoteService
 * up through the registry as a client does. Its main makes an MS Access file from stubs/desktopApplicationDB.sql.
 */
public final class TestServer
{
	private static RemoteService	service;

	private TestServer()
	{
	}

	public static synchronized RemoteService service() throws Exception
	{
		if (service == null)
		{
			int port = freePort();
			System.setProperty("rmi.port", String.valueOf(port));
			System.setProperty("data.dir", Files.createTempDirectory("server").toString());
			Server.main(new String[0]);
			service = lookup(port);
		}
		return service;
	}

	public static RemoteService lookup(int port) throws Exception
	{
		return (RemoteService) LocateRegistry.getRegistry(InetAddress.getLoopbackAddress().getHostAddress(), port).lookup(Server.SERVICE_NAME);
	}

	public static int freePort() throws Exception
	{
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	/**
	 * A new MS Access file in a temporary folder holding the stand-in desktop application database.
	 */
	public static File accessFile() throws Exception
	{
		File file = new File(Files.createTempDirectory("desktop").toFile(), "desktop.accdb");
		main(new String[] { file.getPath() });
		return file;
	}

	/**
	 * Saves an Access file as the selected desktop application database, so the server connects to it.
	 */
	public static DesktopApplicationDB selectAccessFile(File file) throws Exception
	{
		DesktopApplicationDB info = new DesktopApplicationDB();
		info.setRdbmsName(AvailableDatabases.MS_ACCESS.getName());
		info.setAccessDBFilePath(file.getPath());
		info.setSelected(true);
		service().updateDesktopApplicationDBInfo(info);
		return info;
	}

	public static void main(String[] args) throws Exception
	{
		new File(args[0]).getAbsoluteFile().getParentFile().mkdirs();
		try (Connection connection = DriverManager.getConnection("jdbc:ucanaccess://" + args[0] + ";newdatabaseversion=V2010");
				InputStream script = new FileInputStream("stubs/desktopApplicationDB.sql"))
		{
			ConfiguratorDB.runScript(connection, script);
		}
	}
}
