/*
 * Maps one area row of the desktop application database. TControl rows point at it through AreaID,
 * and closeFireAlarmInArea selects controllers by this id.
 */
package entity.desktopApplicationDB;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * An area of the desktop application; controllers belong to areas.
 */
@Entity
public class TArea extends GenericEntity
{
	@Id
	@Column(name = "AreaID")
	private Long	id;

	@Column(name = "AreaName")
	private String	areaName;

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

	public String getAreaName()
	{
		return areaName;
	}

	public void setAreaName(String areaName)
	{
		this.areaName = areaName;
	}
}
