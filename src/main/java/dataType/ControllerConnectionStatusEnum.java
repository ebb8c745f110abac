/*
 * Gives each controller connection state a display text, and sorts the states into connected,
 * connecting or disconnected by comparing that text. Several constants share the text
 * "DISCONNECTED", so neither these checks nor toString can tell them apart.
 */
package dataType;

public enum ControllerConnectionStatusEnum
{
	CONNECTED("CONNECTED"), ERRCONN("CONNECTION ERROR"), ERRCONN1("DISCONNECTED"), FINISH("DISCONNECTED"), FINISHED("DISCONNECTED"), SRVDISCONN("UNAVAILABLE"), NOINIT("CONNECTING"), DISABLED(
			"DISABLED");

	private final String text;

	private ControllerConnectionStatusEnum(String text)
	{
		this.text = text;
	}

	/**
	 * True only for CONNECTED, because no other constant carries the text "CONNECTED".
	 */
	public boolean isConnected()
	{
		return text.equals(ControllerConnectionStatusEnum.CONNECTED.text);
	}

	public boolean isConnecting()
	{
		return text.equals(ControllerConnectionStatusEnum.NOINIT.text);
	}

	/**
	 * The test compares text, so any new constant that reuses one of these six labels is also
	 * reported as disconnected.
	 */
	public boolean isDisconnected()
	{
		// all except connected and noInit
		return (text.equals(ControllerConnectionStatusEnum.ERRCONN.text) || text.equals(ControllerConnectionStatusEnum.ERRCONN1.text)
				|| text.equals(ControllerConnectionStatusEnum.FINISH.text) || text.equals(ControllerConnectionStatusEnum.FINISHED.text)
				|| text.equals(ControllerConnectionStatusEnum.SRVDISCONN.text) || text.equals(ControllerConnectionStatusEnum.DISABLED.text));
	}

	/**
	 * Returns the display text, not the constant name, so ERRCONN1 prints as "DISCONNECTED"; use
	 * name() to get the constant name.
	 */
	@Override
	public String toString()
	{
		return text;
	}

}
