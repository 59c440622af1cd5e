// Stand-in for CameraX VideoEncoderConfigDefaultResolver
package encoderconfig;

import android.util.Range;
import android.util.Size;
import app.camera.profiles.VideoSpecification;
import camera.InputTimebase;
import java.util.function.Supplier;
import surfaces.DynamicRange;

public final class DefaultEncoderConfigSupplier implements Supplier {
    public DefaultEncoderConfigSupplier(String mimeType, InputTimebase timebase, VideoSpecification spec, Size size, DynamicRange range, Range frameRates) {
    }

    @Override
    public Object get() {
        // This stub gives null, while CameraX's resolver builds a VideoEncoderConfig.
        return null;
    }
}
