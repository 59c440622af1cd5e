// Stand-in for CameraX observer
package recording;

public interface StateObserver {
}
