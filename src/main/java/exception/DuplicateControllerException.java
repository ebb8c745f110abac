/*
 * A checked exception for a duplicate controller; each of its four constructors only passes an
 * optional message and cause to Exception.
 */
package exception;

public class DuplicateControllerException extends Exception {

	public DuplicateControllerException() {
	}

	public DuplicateControllerException(String message) {
		super(message);
	}

	public DuplicateControllerException(String message, Throwable cause) {
		super(message, cause);
	}

	public DuplicateControllerException(Throwable cause) {
		super(cause);
	}
}
