// Stand-in for CameraX AudioSource.InternalState
package audio;

public enum SourceState {
    RELEASED
}
