package entity.desktopApplicationDB;

import java.io.Serializable;

/**
 * Base of the desktop application database entities; each one maps its own id column.
 */
public abstract class GenericEntity implements Serializable
{
	public abstract Long getId();

	public abstract void setId(Long id);
}
