/*
 * Carries the single saved row of notification_broadcast_parameters between client and server.
 * RemoteServiceImpl reads it whole and writes it whole under id 1, while the test senders use an
 * unsaved object directly, so a client can try values before storing them.
 */
package entity.configuratorDB;

import java.io.Serializable;

/**
 * How notifications are sent: the SMTP server for e-mail and the gateway for SMS.
 */
public class NotificationBroadcastParameters implements Serializable
{
	private String	smtpHost;

	/**
	 * A plain int, so a saved NULL port reads back as 0, and an empty object also reports 0.
	 */
	private int	smtpPort;

	/**
	 * When this is null or empty, sendTestEmail sends without logging in and the password is not
	 * used.
	 */
	private String	smtpUserName;

	private String	smtpPassword;

	private String	senderEmail;

	private String	smsGatewayUrl;

	private String	smsToken;

	public String getSmtpHost()
	{
		return smtpHost;
	}

	public void setSmtpHost(String smtpHost)
	{
		this.smtpHost = smtpHost;
	}

	public int getSmtpPort()
	{
		return smtpPort;
	}

	public void setSmtpPort(int smtpPort)
	{
		this.smtpPort = smtpPort;
	}

	public String getSmtpUserName()
	{
		return smtpUserName;
	}

	public void setSmtpUserName(String smtpUserName)
	{
		this.smtpUserName = smtpUserName;
	}

	public String getSmtpPassword()
	{
		return smtpPassword;
	}

	public void setSmtpPassword(String smtpPassword)
	{
		this.smtpPassword = smtpPassword;
	}

	public String getSenderEmail()
	{
		return senderEmail;
	}

	public void setSenderEmail(String senderEmail)
	{
		this.senderEmail = senderEmail;
	}

	public String getSmsGatewayUrl()
	{
		return smsGatewayUrl;
	}

	public void setSmsGatewayUrl(String smsGatewayUrl)
	{
		this.smsGatewayUrl = smsGatewayUrl;
	}

	public String getSmsToken()
	{
		return smsToken;
	}

	public void setSmsToken(String smsToken)
	{
		this.smsToken = smsToken;
	}
}
