// Stand-in for CameraX surface output target
package processing;

public interface ObservationTarget {
}
