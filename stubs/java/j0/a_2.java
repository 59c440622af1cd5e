// Stand-in for CameraX profile cache (obfuscated)
package j0;

public final class a_2 {
    public static final a_2 a = new a_2();
}
