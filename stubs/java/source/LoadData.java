// Stand-in for media3 MediaLoadData
package source;

public final class LoadData {
}
