// Stand-in for media3 AudioSink release listener
package media;

public interface ReleaseListener {
}
