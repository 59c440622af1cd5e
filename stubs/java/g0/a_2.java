// Stand-in for CameraX EncoderProfilesProxy value (obfuscated)
package g0;

import java.util.List;

public final class a_2 {
    public final N.j_2 f;

    public a_2(int duration, int format, List audio, List video, N.h_2 defaultAudio, N.j_2 defaultVideo) {
        this.f = defaultVideo;
    }
}
