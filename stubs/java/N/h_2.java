// Stand-in for CameraX AudioProfileProxy (obfuscated)
package N;

public interface h_2 {
}
