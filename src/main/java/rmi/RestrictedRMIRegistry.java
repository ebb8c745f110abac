package rmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

/**
 * Server socket factory that binds RMI sockets to the loopback address only.
 */
public class RestrictedRMIRegistry implements RMIServerSocketFactory {

	@Override
	public ServerSocket createServerSocket(int port) throws IOException {
		// A backlog of 0 selects the JDK default queue length. Binding to the loopback address
		// means connections arriving on other interfaces are not accepted.
		return new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
	}
	
}
