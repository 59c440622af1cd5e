// Stand-in for CameraX Observable.Observer
package camera;

public interface ValueObserver {
}
