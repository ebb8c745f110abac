/*
 * Four bare constants, OK through SOCKET_ERROR, with no fields or methods.
 */
package dataType;

public enum StatusCommandType
{
	OK, ERROR, NOT_CONNECTED, SOCKET_ERROR
}
