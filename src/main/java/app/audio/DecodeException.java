/*
 * Exception carrying a short machine-readable code alongside its message.
 */
package app.audio;

public final class DecodeException extends Exception {
    public final String code;
    public DecodeException(String code, String message) {
        super(message);
        this.code = code;
    }
}
