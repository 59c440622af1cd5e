// Stand-in for firebase-components DependencyException
package errors;

public class ValidationException extends RuntimeException {
    /**
     * Extra code field; firebase's exception has none.
     */
    public final int code;

    public ValidationException(String message, int code) {
        super(message);
        this.code = code;
    }
}
