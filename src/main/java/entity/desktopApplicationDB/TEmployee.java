package entity.desktopApplicationDB;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * An employee of the desktop application. The department is the owning side of TDeptA.employees. Equality stays the
 * identity of Object, so it never walks into the department, whose equals and hashCode walk into its employees.
 */
@Entity
public class TEmployee extends GenericEntity
{
	@Id
	@Column(name = "EmployeeID")
	private Long	id;

	@Column(name = "EmployeeName")
	private String	employeeName;

	@Column(name = "EmployeeCode")
	private String	employeeCode;

	@ManyToOne
	@JoinColumn(name = "DeptID")
	private TDeptA	department;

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

	public String getEmployeeName()
	{
		return employeeName;
	}

	public void setEmployeeName(String employeeName)
	{
		this.employeeName = employeeName;
	}

	public String getEmployeeCode()
	{
		return employeeCode;
	}

	public void setEmployeeCode(String employeeCode)
	{
		this.employeeCode = employeeCode;
	}

	public TDeptA getDepartment()
	{
		return department;
	}

	public void setDepartment(TDeptA department)
	{
		this.department = department;
	}
}
