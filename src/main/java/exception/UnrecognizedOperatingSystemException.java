/*
 * A checked exception named for an unrecognized operating system; its four constructors only
 * forward an optional message and cause to Exception.
 */
package exception;

public class UnrecognizedOperatingSystemException extends Exception {

	public UnrecognizedOperatingSystemException() {
	}
		
	public UnrecognizedOperatingSystemException(String message) {
		super(message);
	}
	
	public UnrecognizedOperatingSystemException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public UnrecognizedOperatingSystemException(Throwable cause) {
		super(cause);
	}
	
}
