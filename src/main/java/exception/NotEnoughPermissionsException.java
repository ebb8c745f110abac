package exception;

/**
 * This is a checked exception declared by RemoteService.updateDesktopApplicationDBInfo; it only forwards its message and
 * cause to Exception.
 */
public class NotEnoughPermissionsException extends Exception {

	public NotEnoughPermissionsException() {
	}

	public NotEnoughPermissionsException(String message) {
		super(message);
	}

	public NotEnoughPermissionsException(String message, Throwable cause) {
		super(message, cause);
	}

	public NotEnoughPermissionsException(Throwable cause) {
		super(cause);
	}
}
