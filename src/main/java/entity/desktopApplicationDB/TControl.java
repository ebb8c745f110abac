/*
 * Maps a controller row of the desktop application database. RemoteServiceImpl creates it in
 * changeControllerName, reads its name to label controllers, and deletes it together with its
 * doors when the controller is removed.
 */
package entity.desktopApplicationDB;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * A controller as the desktop application knows it. Its id is the id of the matching ControllerInfo.
 */
@Entity
public class TControl extends GenericEntity
{
	/**
	 * Set by hand and never generated; it must equal the ControllerInfo id widened to long.
	 */
	@Id
	@Column(name = "ControlID")
	private Long	id;

	@Column(name = "ControlName")
	private String	controlName;

	/**
	 * Set from the net id passed to changeControllerName.
	 */
	@Column(name = "NetID")
	private String	netId;

	@ManyToOne
	@JoinColumn(name = "AreaID")
	private TArea	area;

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

	public String getControlName()
	{
		return controlName;
	}

	public void setControlName(String controlName)
	{
		this.controlName = controlName;
	}

	public String getNetId()
	{
		return netId;
	}

	public void setNetId(String netId)
	{
		this.netId = netId;
	}

	public TArea getArea()
	{
		return area;
	}

	public void setArea(TArea area)
	{
		this.area = area;
	}
}
