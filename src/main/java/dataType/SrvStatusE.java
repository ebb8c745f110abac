/*
 * Eight bare constants, INIT through ERROR, with no fields or methods.
 */
package dataType;

public enum SrvStatusE
{
	INIT, START, STARTING, STARTED, STOP, STOPPING, STOPPED, ERROR;
}
