// Stand-in for media3 AudioCapabilities probe
package routing;

import android.content.Context;
import android.media.AudioDeviceInfo;
import model.AudioAttrs;

public final class CapabilityProbe {
    /**
     * Null here, never in media3.
     */
    public static Object probe(Context context, AudioAttrs attributes, AudioDeviceInfo device) {
        return null;
    }
}
