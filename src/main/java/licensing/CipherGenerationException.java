/*
 * Checked exception, declared by RemoteService.getServerId, offering the four usual Exception
 * constructors for a message, a cause or both.
 */
package licensing;

public class CipherGenerationException extends Exception {

    public CipherGenerationException() {
    }

    public CipherGenerationException(final String message) {
        super(message);
    }

    public CipherGenerationException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public CipherGenerationException(final Throwable cause) {
        super(cause);
    }

}
