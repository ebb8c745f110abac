package rmi.events;

import java.io.Serializable;

/**
 * Tells the clients that the server has connected to or disconnected from the desktop application database.
 */
public class DatabaseConnectionEvent implements Serializable {

	public enum Type
	{
		CONNECTED, DISCONNECTED
	}

	private final Type type;

	public DatabaseConnectionEvent(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

}
