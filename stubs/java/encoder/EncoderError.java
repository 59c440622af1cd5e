// Stand-in for CameraX EncodeException
package encoder;

public final class EncoderError extends Exception {
    public EncoderError(String message, Throwable cause) {
        super(message, cause);
    }
}
