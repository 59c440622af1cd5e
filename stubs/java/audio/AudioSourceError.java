// Stand-in for CameraX AudioSourceAccessException
package audio;

public class AudioSourceError extends Exception {
}
