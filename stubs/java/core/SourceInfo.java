// Stand-in for CameraX StreamSpec source info
package core;

public final class SourceInfo {
}
