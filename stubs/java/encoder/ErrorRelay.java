// Stand-in for CameraX EncoderImpl error relay
package encoder;

public class ErrorRelay {
    public MediaEncoder encoder;
}
