// Stand-in for media3 LoadEventInfo
package source;

public final class LoadInfo {
}
