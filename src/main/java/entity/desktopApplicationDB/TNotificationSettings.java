/*
 * Maps one row that links an employee, a notification method and an event type.
 * saveNotificationSettings merges lists of these, and getEmployeeNotificationSettings reads them
 * back for one employee.
 */
package entity.desktopApplicationDB;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * Says that an employee is notified of an event type through a notification method. The table is the program's own.
 */
@Entity
public class TNotificationSettings extends GenericEntity
{
	/**
	 * Null on a new row until withId gives it the table's highest id plus one, just before the
	 * merge.
	 */
	@Id
	@Column(name = "SettingID")
	private Long					id;

	@ManyToOne
	@JoinColumn(name = "EmployeeID")
	private TEmployee				employee;

	@ManyToOne
	@JoinColumn(name = "MethodID")
	private TNotificationMethods	notificationMethod;

	/**
	 * A plain number matched against event_type_id in the configurator database; it is an int
	 * column, not a relation, so JPA joins nothing here.
	 */
	@Column(name = "EventTypeID")
	private int						eventTypeId;

	@Override
	public Long getId()
	{
		return id;
	}

	@Override
	public void setId(Long id)
	{
		this.id = id;
	}

	public TEmployee getEmployee()
	{
		return employee;
	}

	public void setEmployee(TEmployee employee)
	{
		this.employee = employee;
	}

	public TNotificationMethods getNotificationMethod()
	{
		return notificationMethod;
	}

	public void setNotificationMethod(TNotificationMethods notificationMethod)
	{
		this.notificationMethod = notificationMethod;
	}

	public int getEventTypeId()
	{
		return eventTypeId;
	}

	public void setEventTypeId(int eventTypeId)
	{
		this.eventTypeId = eventTypeId;
	}
}
