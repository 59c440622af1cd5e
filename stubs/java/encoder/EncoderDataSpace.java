// Stand-in for CameraX VideoEncoderDataSpace
package encoder;

/**
 * Lacks CameraX's standard, transfer and range values.
 */
public final class EncoderDataSpace {
    public static final EncoderDataSpace UNSPECIFIED = new EncoderDataSpace();
    public static final EncoderDataSpace FALLBACK = new EncoderDataSpace();
}
