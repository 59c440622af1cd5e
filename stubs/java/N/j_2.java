// Stand-in for CameraX VideoProfileProxy (obfuscated)
package N;

public interface j_2 {
    Object a();
}
