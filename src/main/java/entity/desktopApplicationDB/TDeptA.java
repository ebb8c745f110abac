/*
 * JPA entity for one department row, mapped column by column, with its employees loaded eagerly
 * and cascaded from the department side. The parent and child department links are transient, so
 * JPA never loads or saves them; callers must fill them, and only upperDepartmentID persists the
 * parent relation. equals and hashCode walk the child and employee lists, so their cost grows with
 * the subtree below a department.
 */
package entity.desktopApplicationDB;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.apache.log4j.Logger;

/**
 * Implementation of the department entity. Each department can have a parent level department and multiple lower level
 * departments.
 */
@Entity
public class TDeptA extends GenericEntity
{
	private static final Logger	logger															= Logger.getLogger(TDeptA.class);

	/**
	 * Declared here and exposed through the overridden getId and setId, which ties the identifier
	 * to this class's DeptID column.
	 */
	@Id
	@Column(name = "DeptID")
	protected Long id;

	@Column(name = "DeptLevel")
	private Integer							deptLevel;

	@Column(name = "DeptName")
	private String							deptName;

	@Column(name = "DeptNote")
	private String							deptNote;

	/**
	 * The department field of TEmployee owns this relation. EAGER loads the list with each
	 * department, and CascadeType.ALL applies every persistence operation on a department to its
	 * employees as well.
	 */
	@OneToMany(mappedBy = "department", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	private List<TEmployee>			employees;

	/**
	 * The only persisted parent reference. Setting upperLevelDepartment does not change it, and
	 * setting this does not change upperLevelDepartment.
	 */
	@Column(name = "UpDeptID")
	private Long upperDepartmentID;

	@Transient
	private TDeptA							upperLevelDepartment;

	/**
	 * Starts as an empty list, so the getter returns null only if setLowerLevelDepartments is
	 * given null.
	 */
	@Transient
	private List<TDeptA>				lowerLevelDepartments	= new ArrayList<TDeptA>();

	public List<TEmployee> getEmployees()
	{
		return employees;
	}

	public void setEmployees(List<TEmployee> employees)
	{
		this.employees = employees;
	}

	public TDeptA getUpperLevelDepartment()
	{
		return upperLevelDepartment;
	}

	public void setUpperLevelDepartment(TDeptA upperLevelDepartment)
	{
		this.upperLevelDepartment = upperLevelDepartment;
	}

	public List<TDeptA> getLowerLevelDepartments()
	{
		return lowerLevelDepartments;
	}

	public void setLowerLevelDepartments(List<TDeptA> lowerLevelDepartments)
	{
		this.lowerLevelDepartments = lowerLevelDepartments;
	}

	@Override
	public Long getId()
	{
		return id;
	}

	@Override
	public void setId(Long deptId)
	{
		this.id = deptId;
	}

	public Integer getDeptLevel()
	{
		return deptLevel;
	}

	public void setDeptLevel(Integer deptLevel)
	{
		this.deptLevel = deptLevel;
	}

	public String getDeptName()
	{
		return deptName;
	}

	public void setDeptName(String deptName)
	{
		this.deptName = deptName;
	}

	public String getDeptNote()
	{
		return deptNote;
	}

	public void setDeptNote(String deptNote)
	{
		this.deptNote = deptNote;
	}

	/**
	 * Compares every field except upperDepartmentID, including the transient child links and the
	 * id of the transient parent link.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		// Departments with UpDeptID 4 and 7 but otherwise the same, and with no transient parent
		// set, compare equal.
		TDeptA tDeptA = (TDeptA) o;

		if (id != null ? !id.equals(tDeptA.id) : tDeptA.id != null)
			return false;
		if (deptLevel != null ? !deptLevel.equals(tDeptA.deptLevel) : tDeptA.deptLevel != null)
			return false;
		if (deptName != null ? !deptName.equals(tDeptA.deptName) : tDeptA.deptName != null)
			return false;
		if (deptNote != null ? !deptNote.equals(tDeptA.deptNote) : tDeptA.deptNote != null)
			return false;
		if (employees != null ? !employees.equals(tDeptA.employees) : tDeptA.employees != null)
			return false;
		// Comparing the whole parent would call its equals, which compares its
		// lowerLevelDepartments and so reaches this department again; only the parent ids are
		// compared. Two parents whose ids are both null also match.
		if (upperLevelDepartment != null ? tDeptA.upperLevelDepartment == null || !Objects.equals(upperLevelDepartment.id, tDeptA.upperLevelDepartment.id) : tDeptA.upperLevelDepartment != null)
			return false;
		return lowerLevelDepartments != null ? lowerLevelDepartments.equals(tDeptA.lowerLevelDepartments) : tDeptA.lowerLevelDepartments == null;

	}

	/**
	 * Hashes a subset of the fields equals compares, leaving out the parent, so equal departments
	 * always share a hash. It recurses down through lowerLevelDepartments but never up.
	 */
	@Override
	public int hashCode()
	{
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (deptLevel != null ? deptLevel.hashCode() : 0);
		result = 31 * result + (deptName != null ? deptName.hashCode() : 0);
		result = 31 * result + (deptNote != null ? deptNote.hashCode() : 0);
		result = 31 * result + (employees != null ? employees.hashCode() : 0);
		result = 31 * result + (lowerLevelDepartments != null ? lowerLevelDepartments.hashCode() : 0);
		return result;
	}

	public Long getUpperDepartmentID()
	{
		return upperDepartmentID;
	}

	public void setUpperDepartmentID(Long upperDepartmentID)
	{
		this.upperDepartmentID = upperDepartmentID;
	}
}
