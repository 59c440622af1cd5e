// Stand-in for CameraX dynamic-range EncoderProfilesProvider (obfuscated)
package g0;

public final class b_2 extends N.j0_2 {
    public b_2(N.j0_2 provider, j0.a_2 cache) {
    }

    public b_2(N.j0_2 provider, l0.G_2 finder) {
    }
}
