/*
 * A checked exception for a duplicate virtual port; its four constructors only forward an optional
 * message and cause to Exception.
 */
package exception;

public class VirtualPortDuplicateException extends Exception {

	public VirtualPortDuplicateException() {
	}
		
	public VirtualPortDuplicateException(String message) {
		super(message);
	}

	public VirtualPortDuplicateException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public VirtualPortDuplicateException(Throwable cause) {
		super(cause);
	}
	
}
