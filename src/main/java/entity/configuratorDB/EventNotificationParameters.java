/*
 * Holds one row of the event_notification_parameters table as RemoteServiceImpl reads and writes
 * it. Updates match rows on the event type id, only the flag is ever written back, and the name is
 * read but never saved.
 */
package entity.configuratorDB;

import java.io.Serializable;

/**
 * Whether the employees are notified of an event type.
 */
public class EventNotificationParameters implements Serializable
{
	private int	eventTypeId;

	private String	eventTypeName;

	private boolean	notificationsEnabled;

	public int getEventTypeId()
	{
		return eventTypeId;
	}

	public void setEventTypeId(int eventTypeId)
	{
		this.eventTypeId = eventTypeId;
	}

	public String getEventTypeName()
	{
		return eventTypeName;
	}

	public void setEventTypeName(String eventTypeName)
	{
		this.eventTypeName = eventTypeName;
	}

	public boolean isNotificationsEnabled()
	{
		return notificationsEnabled;
	}

	public void setNotificationsEnabled(boolean notificationsEnabled)
	{
		this.notificationsEnabled = notificationsEnabled;
	}
}
