// Stand-in for CameraX VideoEncoderInfo finder (obfuscated)
package l0;

public interface G_2 {
}
