// Stand-in for CameraX observed value
package values;

public final class ObservedValue {
}
