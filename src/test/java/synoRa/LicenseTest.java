/*
 * Checks through the RemoteService that made-up keys are refused: plain text, an empty key, random
 * bytes in Base64 and the server id itself. Afterwards the license must stay invalid and no UUID
 * is read from a key.
 */
package synoRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Base64;
import java.util.Random;

import org.junit.Test;

import rmi.RemoteService;

public class LicenseTest
{
	@Test
	public void madeUpKeysAreRefused() throws Exception
	{
		RemoteService service = TestServer.service();
		String serverId = service.getServerId();
		// The server id decodes to 256 bytes, so the random block below has the same length and
		// differs from the id only in content.
		assertEquals(256, Base64.getDecoder().decode(serverId).length);

		byte[] block = new byte[256];
		new Random().nextBytes(block);
		for (String key : new String[] { "random text", "", Base64.getEncoder().encodeToString(block), serverId })
		{
			assertFalse(key, service.enterLicenseKey(key));
		}
		assertFalse(service.isLicenseValid());
		assertNull(service.getUuidFromLicenseKey());
	}
}
