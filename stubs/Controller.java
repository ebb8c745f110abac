// Stand-in for an access-control controller device, run as: java stubs/Controller.java <port>
// It accepts the server's TCP connections, prints each line it receives and answers OK to it.
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class Controller
{
	public static void main(String[] args) throws Exception
	{
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0])))
		{
			System.out.println("Controller listening on port " + server.getLocalPort());
			while (true)
			{
				Socket socket = server.accept();
				new Thread(() -> answer(socket)).start();
			}
		}
	}

	private static void answer(Socket socket)
	{
		try (socket; BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true))
		{
			for (String line; (line = in.readLine()) != null;)
			{
				System.out.println(line);
				out.println("OK");
			}
		}
		catch (Exception e)
		{
			System.out.println("Connection ended: " + e);
		}
	}
}
