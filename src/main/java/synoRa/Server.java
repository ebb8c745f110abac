package synoRa;

import java.net.InetAddress;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.apache.log4j.Logger;

import rmi.RemoteService;
import rmi.RemoteServiceImpl;
import rmi.RestrictedRMIRegistry;

/**
 * Starts the server: opens its own database, creates the RMI registry on the loopback address, exports
 * RemoteService there, connects to the selected desktop application database and starts the controller check.
 * System properties: rmi.port (default 1099) and data.dir (default data).
 */
public class Server
{
	private static final Logger		logger			= Logger.getLogger(Server.class);

	public static final String		SERVICE_NAME	= "RemoteService";

	/**
	 * Held so that the exported service and the registry are not collected while the server runs.
	 */
	private static RemoteServiceImpl	service;

	private static Registry				registry;

	public static void main(String[] args) throws Exception
	{
		int port = Integer.getInteger("rmi.port", 1099);
		String dataDir = System.getProperty("data.dir", "data");

		// the stubs handed to clients point at the address the sockets listen on
		System.setProperty("java.rmi.server.hostname", InetAddress.getLoopbackAddress().getHostAddress());
		service = new RemoteServiceImpl(new ConfiguratorDB(dataDir));
		RestrictedRMIRegistry socketFactory = new RestrictedRMIRegistry();
		registry = LocateRegistry.createRegistry(port, null, socketFactory);
		RemoteService stub = (RemoteService) UnicastRemoteObject.exportObject(service, port, null, socketFactory);
		registry.bind(SERVICE_NAME, stub);

		service.connectSelectedDatabase();
		service.checkControllers();
		logger.info("Server started on port " + port + ", data in " + dataDir);
	}
}
