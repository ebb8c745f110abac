// Stand-in for the SMS gateway, run as: java stubs/SmsGateway.java <port> <token>
// It answers GET /?token=&to=&text=&unicode= : "Invalid token" for a wrong token, else it prints the message and
// answers an empty body, which the server reads as OK.
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class SmsGateway
{
	public static void main(String[] args) throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			Map<String, String> query = new HashMap<>();
			String rawQuery = exchange.getRequestURI().getRawQuery();
			for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&"))
			{
				String[] nameAndValue = pair.split("=", 2);
				query.put(nameAndValue[0], nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
			}
			String answer = "";
			if (!args[1].equals(query.get("token")))
			{
				answer = "Invalid token";
			}
			else
			{
				System.out.println("SMS to " + query.get("to") + " (unicode " + query.get("unicode") + "): " + query.get("text"));
			}
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("SMS gateway listening on port " + server.getAddress().getPort());
	}
}
