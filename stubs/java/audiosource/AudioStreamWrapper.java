// Stand-in for CameraX audio stream wrapper
package audiosource;

public class AudioStreamWrapper {
    public AudioStreamImpl stream;
}
