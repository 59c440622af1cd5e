// Stand-in for CameraX EncoderCallback
package encoder;

public interface EncoderListener {
    void onEncodeError(EncoderError error);
}
