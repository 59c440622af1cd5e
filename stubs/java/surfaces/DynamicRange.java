// Stand-in for CameraX DynamicRange
package surfaces;

public final class DynamicRange {
}
