// Stand-in for CameraX EncoderImpl
package encoder;

import android.media.MediaCodec;

public class MediaEncoder {
    public EncoderState state;
    public String tag;
    public Object encoderInput;
    public boolean alwaysStop;
    public boolean stopOnReuse;
    public boolean codecKept;
    public MediaCodec mediaCodec;

    /**
     * In this stub release, reset, start and pause do nothing, unlike EncoderImpl.
     */
    public void release() {
    }

    public void reset() {
    }

    public void setState(EncoderState state) {
        this.state = state;
    }

    public void start() {
    }

    public void pause() {
    }
}
