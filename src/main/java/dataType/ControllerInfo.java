/*
 * Carries one controller's id, name, address, ports, active flag and connection status, and is
 * Serializable. Changing the status through setConnectionStatus also posts a
 * ControllersRefreshEvent to the RmiEventTransmitter singleton, while the constructors set the
 * status with no event. equals and hashCode use id, name, ip, both ports, isActive and
 * connectionStatus, but ignore numVConn and the fire alarm timestamp.
 */
package dataType;

import java.io.Serializable;

import org.apache.log4j.Logger;

import rmi.RmiEventTransmitter;
import rmi.events.ControllersRefreshEvent;

/**
 * DTO - Data Transfer object. Represent the information about controller.
 */
public class ControllerInfo implements Serializable
{
	private static final Logger																	logger						= Logger.getLogger(ControllerInfo.class);

	public int																							id;

	/**
	 * Starts as an empty string; only the seven-argument constructor replaces it, and that
	 * constructor may pass null.
	 */
	public String																						name							= "";

	public String																						ip;

	public int																							port;

	public int																							portVirtual;

	public boolean																					isActive;

	/**
	 * Stays null after the no-argument constructor until setConnectionStatus is called.
	 */
	private ControllerConnectionStatusEnum	connectionStatus;

	public int																							numVConn					= 0;

	/**
	 * lastCloseFireAlarmEventTime holds the last time when close fire alarms were sent to given controller.
	 */
	private volatile long																						lastCloseFireAlarmEventTime	= 0;

	public ControllerInfo(int id, String ip, int port, int portVirtual, ControllerConnectionStatusEnum connectionStatus, boolean isActive)
	{
		this.id = id;
		this.ip = ip;
		this.port = port;
		this.portVirtual = portVirtual;
		this.connectionStatus = connectionStatus;
		this.isActive = isActive;
	}

	/**
	 * Sets id to 0, status to NOINIT and isActive to true, and leaves name as the empty default.
	 */
	public ControllerInfo(String ip, int port, int portVirtual)
	{
		this.id = 0;
		this.ip = ip;
		this.port = port;
		this.portVirtual = portVirtual;
		this.connectionStatus = ControllerConnectionStatusEnum.NOINIT;
		this.isActive = true;
	}

	public ControllerInfo(int id, String name, String ip, int port, int portVirtual, ControllerConnectionStatusEnum connectionStatus, boolean isActive)
	{
		this.id = id;
		this.name = name;
		this.ip = ip;
		this.port = port;
		this.portVirtual = portVirtual;
		this.connectionStatus = connectionStatus;
		this.isActive = isActive;
	}

	/**
	 * Leaves the ints at 0 and isActive false, with ip and connectionStatus null.
	 */
	public ControllerInfo()
	{

	}

	public ControllerConnectionStatusEnum getConnectionStatus()
	{
		return connectionStatus;
	}

	/**
	 * Posts the refresh event on every call, even when the new status equals the old one.
	 */
	public void setConnectionStatus(ControllerConnectionStatusEnum connectionStatus)
	{
		this.connectionStatus = connectionStatus;

		// notify that the controllers' connection status has changed
		RmiEventTransmitter.getInstance().addEvent(new ControllersRefreshEvent());
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		ControllerInfo that = (ControllerInfo) o;

		if (id != that.id)
			return false;
		if (port != that.port)
			return false;
		if (portVirtual != that.portVirtual)
			return false;
		if (isActive != that.isActive)
			return false;
		if (name != null ? !name.equals(that.name) : that.name != null)
			return false;
		if (ip != null ? !ip.equals(that.ip) : that.ip != null)
			return false;
		return connectionStatus == that.connectionStatus;

	}

	/**
	 * The hash uses connectionStatus and the public fields, so changing any of them while the
	 * object is a HashSet entry or HashMap key leaves it filed under its old hash.
	 */
	@Override
	public int hashCode()
	{
		int result = id;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (ip != null ? ip.hashCode() : 0);
		result = 31 * result + port;
		result = 31 * result + portVirtual;
		result = 31 * result + (isActive ? 1 : 0);
		result = 31 * result + (connectionStatus != null ? connectionStatus.hashCode() : 0);
		return result;
	}

	public long getLastCloseFireAlarmEventTime()
	{
		return lastCloseFireAlarmEventTime;
	}

	/**
	 * The field is volatile, so a time stored here by one thread is seen by the next read on any
	 * other thread without locking.
	 */
	public void setLastCloseFireAlarmEventTime(long lastCloseFireAlarmEventTime)
	{
		this.lastCloseFireAlarmEventTime = lastCloseFireAlarmEventTime;
	}

}
