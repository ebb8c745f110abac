/*
 * Drives notification settings and test sends through the shared test server's RemoteService.
 * Broadcast parameters are saved and read back, and a test email is caught by an in-process
 * GreenMail SMTP server. A test SMS goes to a gateway run as a separate java process, and
 * event-type notification flags are updated one at a time and as a list. The parameters helper
 * builds each settings object with SMTP pointed at the loopback address.
 */
package synoRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.Socket;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import dataType.SMSStatusCode;
import entity.configuratorDB.EventNotificationParameters;
import entity.configuratorDB.NotificationBroadcastParameters;
import rmi.RemoteService;
import util.SMSUtils;

public class NotificationsTest
{
	/**
	 * Builds settings with a fixed loopback SMTP host and sender; callers pass 0 or null for the
	 * parts a given send does not use.
	 */
	private static NotificationBroadcastParameters parameters(int smtpPort, String smsGatewayUrl, String smsToken)
	{
		NotificationBroadcastParameters parameters = new NotificationBroadcastParameters();
		parameters.setSmtpHost("127.0.0.1");
		parameters.setSmtpPort(smtpPort);
		parameters.setSenderEmail("server@example.com");
		parameters.setSmsGatewayUrl(smsGatewayUrl);
		parameters.setSmsToken(smsToken);
		return parameters;
	}

	@Test
	public void broadcastParametersAreSaved() throws Exception
	{
		RemoteService service = TestServer.service();
		service.updateNotificationBroadcastParameters(parameters(2525, "http://127.0.0.1:8080/send", "secret"));
		// The second update overwrites the first, so the read-back must show 2526 rather than
		// 2525.
		service.updateNotificationBroadcastParameters(parameters(2526, "http://127.0.0.1:8080/send", "secret"));
		NotificationBroadcastParameters saved = service.getNotificationBroadcastParameters();
		assertEquals(2526, saved.getSmtpPort());
		assertEquals("server@example.com", saved.getSenderEmail());
		assertEquals("secret", saved.getSmsToken());
	}

	@Test
	public void testEmailArrivesOrFails() throws Exception
	{
		GreenMail greenMail = new GreenMail(new ServerSetup(TestServer.freePort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		try
		{
			// The body holds non-ASCII characters, but only the subject and first recipient are
			// checked.
			TestServer.service().sendTestEmail(parameters(greenMail.getSmtp().getPort(), null, null), "Test", "Grüße", "admin@example.com");
			MimeMessage received = greenMail.getReceivedMessages()[0];
			assertEquals("Test", received.getSubject());
			assertEquals("admin@example.com", received.getAllRecipients()[0].toString());
		}
		finally
		{
			greenMail.stop();
		}
		try
		{
			// A port just freed by freePort has no listener, so the send must throw
			// MessagingException; reaching the AssertionError fails the test.
			TestServer.service().sendTestEmail(parameters(TestServer.freePort(), null, null), "Test", "Body", "admin@example.com");
			throw new AssertionError("Sent with no SMTP server");
		}
		catch (MessagingException expected)
		{
		}
	}

	@Test
	public void testSmsIsAnswered() throws Exception
	{
		int port = TestServer.freePort();
		// Runs stubs/SmsGateway.java with the same JVM as the tests, passing a free port and the
		// token the gateway accepts; its output is discarded.
		Process gateway = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/SmsGateway.java", String.valueOf(port), "secret")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try
		{
			// Polls every 100 ms for up to 30 seconds until the gateway accepts connections; if it
			// never does, the loop just ends and the sends below meet no listener.
			for (long end = System.currentTimeMillis() + 30000; !listening(port) && System.currentTimeMillis() < end;)
			{
				Thread.sleep(100);
			}
			String url = "http://127.0.0.1:" + port + "/send";
			assertEquals(SMSStatusCode.OK, TestServer.service().sendTestSms(parameters(0, url, "secret"), "Test ąę", "+48100200300"));
			assertTrue(SMSUtils.isStringGSMValid("Door 2 open\r\n"));
			// A token other than the one given to the gateway must come back as INVALID_TOKEN.
			assertEquals(SMSStatusCode.INVALID_TOKEN, TestServer.service().sendTestSms(parameters(0, url, "wrong"), "Test", "+48100200300"));
		}
		finally
		{
			// Ends the gateway process even when an assertion failed, so it does not keep running
			// after the test.
			gateway.destroy();
		}
	}

	/**
	 * True only once something accepts on the port; try-with-resources closes the probe socket at
	 * once.
	 */
	private static boolean listening(int port)
	{
		try (Socket socket = new Socket("127.0.0.1", port))
		{
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	@Test
	public void eventNotificationParametersAreUpdated() throws Exception
	{
		RemoteService service = TestServer.service();
		List<EventNotificationParameters> all = service.getAllEventTypeParameters();
		// Expects three event types, the first named Fire alarm.
		assertEquals(3, all.size());
		assertEquals("Fire alarm", all.get(0).getEventTypeName());

		EventNotificationParameters fireAlarm = service.getEventTypeParametersById(1);
		fireAlarm.setNotificationsEnabled(true);
		service.updateEventNotificationParameters(fireAlarm);
		assertTrue(service.getEventTypeParametersById(1).isNotificationsEnabled());

		// The list was read before the single update, and the list update saves each entry, so
		// index 0 ends disabled again while index 1 keeps its unchanged value.
		all.get(0).setNotificationsEnabled(false);
		all.get(2).setNotificationsEnabled(true);
		service.updateEventNotificationParameters(all);
		all = service.getAllEventTypeParameters();
		assertFalse(all.get(0).isNotificationsEnabled());
		assertFalse(all.get(1).isNotificationsEnabled());
		assertTrue(all.get(2).isNotificationsEnabled());
	}
}
