// Stand-in for CameraX VideoEncoderConfigVideoProfileResolver
package suppliers;

import android.util.Range;
import android.util.Size;
import app.camera.profiles.VideoSpecification;
import camera.InputTimebase;
import camera.VideoProfile;
import java.util.function.Supplier;
import surfaces.DynamicRange;

public final class ProfileEncoderConfigSupplier implements Supplier {
    public ProfileEncoderConfigSupplier(String mimeType, InputTimebase timebase, VideoSpecification spec, Size size, VideoProfile profile, DynamicRange range, Range frameRates) {
    }

    /**
     * Null here; CameraX builds a config from the profile.
     */
    @Override
    public Object get() {
        return null;
    }
}
