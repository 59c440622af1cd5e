// Stand-in for CameraX resolution-validating EncoderProfilesProvider (obfuscated)
package o0;

public final class b_2 extends N.j0_2 {
    public b_2(N.j0_2 provider, j0.a_2 cache, N.G_2 cameraInfo, l0.G_2 finder) {
    }
}
