// Stand-in for CameraX quirk-aware EncoderProfilesProvider (obfuscated)
package o0;

public final class c_2 extends N.j0_2 {
    public c_2(N.j0_2 provider, N.G_2 cameraInfo, j0.a_2 cache) {
    }
}
