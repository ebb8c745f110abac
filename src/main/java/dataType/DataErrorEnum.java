/*
 * Five bare constants with no fields or methods, and no text or codes attached.
 */
package dataType;

public enum DataErrorEnum
{
	ERRORSTART, NOINIT, ERRORSTOP, DATAOK, ERRORCS;

}
