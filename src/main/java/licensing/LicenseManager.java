package licensing;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.sql.SQLException;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;

import org.apache.log4j.Logger;

import synoRa.ConfiguratorDB;

/**
 * The server's licence. The server has a random UUID, made once and kept in the settings. Its server id is that UUID
 * encrypted with the vendor's RSA public key; a licence key is the UUID encrypted with the vendor's private key, which
 * only the vendor holds, so the public key can check a key but never make one.
 */
public class LicenseManager
{
	private static final Logger	logger						= Logger.getLogger(LicenseManager.class);

	private static final String	VENDOR_PUBLIC_KEY			= "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApM0y7jOa5ya7jnvr4WhB43PEZjZhmNyEFduc5WnZlj8soYaTFKLxqlmYLX+MnuuO2HzcK3aMP0G9TlzvQXWmWTaosRerY0xl+mXn1Jo0U4k0nGVfDqy/lUr8xVlIxVDeK5pVVf/1lH+4kNtRA6F6TqptOlVH54PKHdgxqdTZpCj4tQyWywwtP6K3B337vgQHlCb0WhLsoT2W1irPUC5JOXMDJSVWwCoUCdandtwVUI98FuvYIT/lQpledVb3a6DzF0h7QgSk8lEU5wPqHpmmy08R8nj/VDj07rJN8sKKpjOx2e/vIHzeeqZLnlCmFd5t7Hcrn3O0qK4v+Fjd2Vg2zwIDAQAB";

	private static final String	CIPHER						= "RSA/ECB/PKCS1Padding";

	private static final String	SERVER_UUID_SETTING			= "serverUuid";

	private static final String	LICENSE_KEY_SETTING			= "licenseKey";

	private final ConfiguratorDB	configuratorDB;

	private final String			serverUuid;

	public LicenseManager(ConfiguratorDB configuratorDB) throws SQLException
	{
		this.configuratorDB = configuratorDB;
		String uuid = configuratorDB.getSetting(SERVER_UUID_SETTING);
		if (uuid == null)
		{
			uuid = UUID.randomUUID().toString();
			configuratorDB.setSetting(SERVER_UUID_SETTING, uuid);
		}
		serverUuid = uuid;
	}

	/**
	 * The server's UUID encrypted with the vendor's public key, Base64.
	 */
	public String getServerId() throws CipherGenerationException
	{
		try
		{
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, vendorPublicKey());
			return Base64.getEncoder().encodeToString(cipher.doFinal(serverUuid.getBytes(StandardCharsets.UTF_8)));
		}
		catch (GeneralSecurityException e)
		{
			throw new CipherGenerationException(e);
		}
	}

	/**
	 * Stores the key and returns true when it holds this server's UUID, else returns false.
	 */
	public boolean enterLicenseKey(String licenseKey) throws SQLException
	{
		if (!serverUuid.equals(uuidFrom(licenseKey)))
		{
			logger.warn("Licence key refused");
			return false;
		}
		configuratorDB.setSetting(LICENSE_KEY_SETTING, licenseKey);
		return true;
	}

	public boolean isLicenseValid() throws SQLException
	{
		return serverUuid.equals(getUuidFromLicenseKey());
	}

	/**
	 * The UUID in the stored licence key, or null when there is no key or it does not decrypt.
	 */
	public String getUuidFromLicenseKey() throws SQLException
	{
		return uuidFrom(configuratorDB.getSetting(LICENSE_KEY_SETTING));
	}

	private static String uuidFrom(String licenseKey)
	{
		if (licenseKey == null)
		{
			return null;
		}
		try
		{
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, vendorPublicKey());
			return new String(cipher.doFinal(Base64.getDecoder().decode(licenseKey.trim())), StandardCharsets.UTF_8);
		}
		catch (GeneralSecurityException | IllegalArgumentException e)
		{
			return null;
		}
	}

	private static PublicKey vendorPublicKey() throws GeneralSecurityException
	{
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(VENDOR_PUBLIC_KEY)));
	}
}
