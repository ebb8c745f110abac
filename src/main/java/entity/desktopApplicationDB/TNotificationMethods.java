package entity.desktopApplicationDB;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A way to notify an employee (e-mail, SMS). The table is the program's own, created where the desktop application
 * database lacks it.
 */
@Entity
public class TNotificationMethods extends GenericEntity
{
	@Id
	@Column(name = "MethodID")
	private Long	id;

	@Column(name = "MethodName")
	private String	methodName;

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

	public String getMethodName()
	{
		return methodName;
	}

	public void setMethodName(String methodName)
	{
		this.methodName = methodName;
	}
}
