/*
 * Maps one door row from the database to a persistence entity, with annotations on each getter
 * naming its column and a many-to-one link to the owning TControl through the ControlID column.
 * Values are read and written only through the paired getters and setters, and no field is derived
 * from another. Every field except the notification flag is boxed, so it can be null, while the
 * flag is a primitive. equals and hashCode both use every field, including the controller, so two
 * doors match only when all their values match.
 */
package entity.desktopApplicationDB;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * The mapping annotations sit on getters rather than on fields, so the persistence provider reads
 * and writes through these accessors, and any logic added to a getter or setter also changes what
 * is stored.
 */
@Entity
public class TDoor extends GenericEntity {

	/**
	 * Primary key mapped to DoorID, reached through the overridden getId and setId so that code
	 * typed against GenericEntity can read and set it.
	 */
	private Long id;
	private TControl controller;
	private String doorName;
	private String doorSerial;
	/**
	 * A boxed byte, so a stored address is limited to -128 through 127, or null.
	 */
	private Byte doorAddress;
	private Short openTime;
	private Short closeOutTime;
	private Boolean doorAlerm2Long;
	private Boolean passBack;
	private Boolean doorEnable;
	private Boolean doorVisible;
	private Integer mapId;
	private Integer xPoint;
	private Integer yPoint;
	private Boolean mapVisible;
	private Boolean isKq;
	private Boolean isRepast;
	private Short alarmMast;
	private Short alarmTime;
	private Boolean isMainDoor;
	private String readerIn;
	private String readerOut;
	private Integer mCardsOpen;
	private Integer mCardsOpenInOut;
	/**
	 * A primitive, unlike the other flags, so a new door starts with false and this value can
	 * never be null.
	 */
	private boolean notificationsEnabled;

	/**
	 * Overrides the GenericEntity accessor, so code holding the base type gets this door's DoorID
	 * value.
	 */
	@Override
	@Id
	@Column(name = "DoorID")
	public Long getId() {
		return id;
	}
	
	@Override
	public void setId(Long doorId) {
		this.id = doorId;
	}

	/**
	 * Many doors may point at one controller, with the ControlID foreign key holding its key; a
	 * null controller leaves that column empty.
	 */
	@ManyToOne
	@JoinColumn(name="ControlID")
	public TControl getController() {
		return controller;
	}

	public void setController(TControl controller) {
		this.controller = controller;
	}

	@Basic
	@Column(name="DoorName")
	public String getDoorName() {
		return doorName;
	}

	public void setDoorName(String doorName) {
		this.doorName = doorName;
	}

	@Basic
	@Column(name="DoorSerial")
	public String getDoorSerial() {
		return doorSerial;
	}

	public void setDoorSerial(String doorSerial) {
		this.doorSerial = doorSerial;
	}

	@Basic
	@Column(name="DoorAddress")
	public Byte getDoorAddress() {
		return doorAddress;
	}

	public void setDoorAddress(Byte doorAddress) {
		this.doorAddress = doorAddress;
	}

	@Basic
	@Column(name="OpenTime")
	public Short getOpenTime() {
		return openTime;
	}

	public void setOpenTime(Short openTime) {
		this.openTime = openTime;
	}
	
	@Basic
	@Column(name="CloseOutTime")
	public Short getCloseOutTime() {
		return closeOutTime;
	}

	public void setCloseOutTime(Short closeOutTime) {
		this.closeOutTime = closeOutTime;
	}

	@Basic
	@Column(name="DoorAlerm2Long")
	public Boolean getDoorAlerm2Long() {
		return doorAlerm2Long;
	}

	public void setDoorAlerm2Long(Boolean doorAlerm2Long) {
		this.doorAlerm2Long = doorAlerm2Long;
	}

	@Basic
	@Column(name="PassBack")
	public Boolean getPassBack() {
		return passBack;
	}

	public void setPassBack(Boolean passBack) {
		this.passBack = passBack;
	}

	@Basic
	@Column(name="DoorEnable")
	public Boolean getDoorEnable() {
		return doorEnable;
	}

	public void setDoorEnable(Boolean doorEnable) {
		this.doorEnable = doorEnable;
	}

	@Basic
	@Column(name="DoorVisible")
	public Boolean getDoorVisible() {
		return doorVisible;
	}

	public void setDoorVisible(Boolean doorVisible) {
		this.doorVisible = doorVisible;
	}

	@Basic
	@Column(name="MapID")
	public Integer getMapId() {
		return mapId;
	}

	public void setMapId(Integer mapId) {
		this.mapId = mapId;
	}

	/**
	 * The lowercase x after get is kept in both getxPoint and setxPoint; the stored column name
	 * comes from the annotation, XPoint.
	 */
	@Basic
	@Column(name="XPoint")
	public Integer getxPoint() {
		return xPoint;
	}

	public void setxPoint(Integer xPoint) {
		this.xPoint = xPoint;
	}

	@Basic
	@Column(name="YPoint")
	public Integer getyPoint() {
		return yPoint;
	}

	public void setyPoint(Integer yPoint) {
		this.yPoint = yPoint;
	}

	@Basic
	@Column(name="MapVisible")
	public Boolean getMapVisible() {
		return mapVisible;
	}

	public void setMapVisible(Boolean mapVisible) {
		this.mapVisible = mapVisible;
	}

	@Basic
	@Column(name="isKQ")
	public Boolean getIsKq() {
		return isKq;
	}

	public void setIsKq(Boolean isKq) {
		this.isKq = isKq;
	}

	@Basic
	@Column(name="isRepast")
	public Boolean getIsRepast() {
		return isRepast;
	}

	public void setIsRepast(Boolean isRepast) {
		this.isRepast = isRepast;
	}

	@Basic
	@Column(name="AlarmMast")
	public Short getAlarmMast() {
		return alarmMast;
	}

	public void setAlarmMast(Short alarmMast) {
		this.alarmMast = alarmMast;
	}

	@Basic
	@Column(name="AlarmTime")
	public Short getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(Short alarmTime) {
		this.alarmTime = alarmTime;
	}

	@Basic
	@Column(name="isMainDoor")
	public Boolean getIsMainDoor() {
		return isMainDoor;
	}

	public void setIsMainDoor(Boolean isMainDoor) {
		this.isMainDoor = isMainDoor;
	}

	@Basic
	@Column(name="ReaderIn")
	public String getReaderIn() {
		return readerIn;
	}

	public void setReaderIn(String readerIn) {
		this.readerIn = readerIn;
	}

	@Basic
	@Column(name="ReaderOut")
	public String getReaderOut() {
		return readerOut;
	}

	public void setReaderOut(String readerOut) {
		this.readerOut = readerOut;
	}

	@Basic
	@Column(name="MCardsOpen")
	public Integer getmCardsOpen() {
		return mCardsOpen;
	}

	public void setmCardsOpen(Integer mCardsOpen) {
		this.mCardsOpen = mCardsOpen;
	}

	@Basic
	@Column(name="MCardsOpenInOut")
	public Integer getmCardsOpenInOut() {
		return mCardsOpenInOut;
	}

	public void setmCardsOpenInOut(Integer mCardsOpenInOut) {
		this.mCardsOpenInOut = mCardsOpenInOut;
	}

	/**
	 * The is prefix is the bean form for a primitive boolean, so this getter pairs with
	 * setNotificationsEnabled as one property.
	 */
	@Basic
	@Column(name="NotificationsEnabled")
	public boolean isNotificationsEnabled ()
	{
	return notificationsEnabled;
	}
	
	public void setNotificationsEnabled (boolean newValue)
	{
	notificationsEnabled = newValue;
	}

	/**
	 * Two doors are equal only if they have the same runtime class and every field matches, and
	 * two nulls in the same field count as a match.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Using getClass rather than instanceof means an instance of any subclass of TDoor never
		// equals a plain TDoor, even when all values are identical.
		if (o == null || getClass() != o.getClass())
			return false;

		TDoor tDoor = (TDoor) o;

		// The primitive flag is compared with != because it cannot be null, and it is checked
		// before any of the object comparisons.
		if (this.notificationsEnabled != tDoor.notificationsEnabled)
			return false;
		if (id != null ? !id.equals(tDoor.id) : tDoor.id != null) return false;
		// This delegates to TControl's own equals, so whether two controllers count as the same
		// depends on how that class defines equality.
		if (controller != null ? !controller.equals(tDoor.controller) : tDoor.controller != null)
			return false;
		if (doorName != null ? !doorName.equals(tDoor.doorName) : tDoor.doorName != null)
			return false;
		if (doorSerial != null ? !doorSerial.equals(tDoor.doorSerial) : tDoor.doorSerial != null)
			return false;
		if (doorAddress != null ? !doorAddress.equals(tDoor.doorAddress) : tDoor.doorAddress != null)
			return false;
		if (openTime != null ? !openTime.equals(tDoor.openTime) : tDoor.openTime != null)
			return false;
		if (closeOutTime != null ? !closeOutTime.equals(tDoor.closeOutTime) : tDoor.closeOutTime != null)
			return false;
		if (doorAlerm2Long != null ? !doorAlerm2Long.equals(tDoor.doorAlerm2Long) : tDoor.doorAlerm2Long != null)
			return false;
		if (passBack != null ? !passBack.equals(tDoor.passBack) : tDoor.passBack != null)
			return false;
		if (doorEnable != null ? !doorEnable.equals(tDoor.doorEnable) : tDoor.doorEnable != null)
			return false;
		if (doorVisible != null ? !doorVisible.equals(tDoor.doorVisible) : tDoor.doorVisible != null)
			return false;
		if (mapId != null ? !mapId.equals(tDoor.mapId) : tDoor.mapId != null)
			return false;
		if (xPoint != null ? !xPoint.equals(tDoor.xPoint) : tDoor.xPoint != null)
			return false;
		if (yPoint != null ? !yPoint.equals(tDoor.yPoint) : tDoor.yPoint != null)
			return false;
		if (mapVisible != null ? !mapVisible.equals(tDoor.mapVisible) : tDoor.mapVisible != null)
			return false;
		if (isKq != null ? !isKq.equals(tDoor.isKq) : tDoor.isKq != null)
			return false;
		if (isRepast != null ? !isRepast.equals(tDoor.isRepast) : tDoor.isRepast != null)
			return false;
		if (alarmMast != null ? !alarmMast.equals(tDoor.alarmMast) : tDoor.alarmMast != null)
			return false;
		if (alarmTime != null ? !alarmTime.equals(tDoor.alarmTime) : tDoor.alarmTime != null)
			return false;
		if (isMainDoor != null ? !isMainDoor.equals(tDoor.isMainDoor) : tDoor.isMainDoor != null)
			return false;
		if (readerIn != null ? !readerIn.equals(tDoor.readerIn) : tDoor.readerIn != null)
			return false;
		if (readerOut != null ? !readerOut.equals(tDoor.readerOut) : tDoor.readerOut != null)
			return false;
		if (mCardsOpen != null ? !mCardsOpen.equals(tDoor.mCardsOpen) : tDoor.mCardsOpen != null)
			return false;
		// The last field returns its comparison directly instead of using another if, so reaching
		// this line means every earlier field already matched.
		return mCardsOpenInOut != null ? mCardsOpenInOut.equals(tDoor.mCardsOpenInOut) : tDoor.mCardsOpenInOut == null;

	}

	/**
	 * Combines the same fields that equals compares, in declaration order, with the usual
	 * multiply-by-31 step, so equal doors always give equal hashes; a null field adds 0, and int
	 * overflow simply wraps around.
	 */
	@Override
	public int hashCode() {
		// Example: when every boxed field is null the result stays 0 through each step, so the
		// final value is 0 when the flag is false and 1 when it is true.
		int result = id != null ? id.hashCode() : 0;
		// Every field feeds the hash, so changing any of them after the door is put in a
		// hash-based set or map leaves it filed under its old hash.
		result = 31 * result + (controller != null ? controller.hashCode() : 0);
		result = 31 * result + (doorName != null ? doorName.hashCode() : 0);
		result = 31 * result + (doorSerial != null ? doorSerial.hashCode() : 0);
		result = 31 * result + (doorAddress != null ? doorAddress.hashCode() : 0);
		result = 31 * result + (openTime != null ? openTime.hashCode() : 0);
		result = 31 * result + (closeOutTime != null ? closeOutTime.hashCode() : 0);
		result = 31 * result + (doorAlerm2Long != null ? doorAlerm2Long.hashCode() : 0);
		result = 31 * result + (passBack != null ? passBack.hashCode() : 0);
		result = 31 * result + (doorEnable != null ? doorEnable.hashCode() : 0);
		result = 31 * result + (doorVisible != null ? doorVisible.hashCode() : 0);
		result = 31 * result + (mapId != null ? mapId.hashCode() : 0);
		result = 31 * result + (xPoint != null ? xPoint.hashCode() : 0);
		result = 31 * result + (yPoint != null ? yPoint.hashCode() : 0);
		result = 31 * result + (mapVisible != null ? mapVisible.hashCode() : 0);
		result = 31 * result + (isKq != null ? isKq.hashCode() : 0);
		result = 31 * result + (isRepast != null ? isRepast.hashCode() : 0);
		result = 31 * result + (alarmMast != null ? alarmMast.hashCode() : 0);
		result = 31 * result + (alarmTime != null ? alarmTime.hashCode() : 0);
		result = 31 * result + (isMainDoor != null ? isMainDoor.hashCode() : 0);
		result = 31 * result + (readerIn != null ? readerIn.hashCode() : 0);
		result = 31 * result + (readerOut != null ? readerOut.hashCode() : 0);
		result = 31 * result + (mCardsOpen != null ? mCardsOpen.hashCode() : 0);
		result = 31 * result + (mCardsOpenInOut != null ? mCardsOpenInOut.hashCode() : 0);
		result = 31 * result + (this.notificationsEnabled ? 1 : 0);
		return result;
	}
}
