// Stand-in for CameraX VideoConfigUtil
package encoderconfig;

import app.camera.profiles.MediaSpecification;
import surfaces.DynamicRange;

public final class VideoConfigResolver {
    /**
     * The mimeType stays null in this stub; CameraX resolves a MIME type.
     */
    public static MimeInfo resolveMimeInfo(DynamicRange range, MediaSpecification spec, Object capabilities) {
        return new MimeInfo();
    }
}
