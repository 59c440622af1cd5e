// Stand-in for CameraX VideoEncoderConfig
package encoder;

/**
 * Mutable public fields, unlike CameraX's immutable config.
 */
public class EncoderConfig {
    public Object dataSpace;
    public String mimeType;
    public int profile;
    public Object inputTimebase;
    public Object resolution;
    public int colorFormat;
    public int frameRate;
    public int captureFrameRate;
    public int keyFrameInterval;
    public int bitrate;
}
