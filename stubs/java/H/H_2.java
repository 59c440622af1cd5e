// Stand-in for CameraX DynamicRange (obfuscated)
package H;

public final class H_2 {
    public int a;
    public int b;
}
