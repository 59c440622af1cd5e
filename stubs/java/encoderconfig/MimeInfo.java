// Stand-in for CameraX VideoMimeInfo
package encoderconfig;

import camera.VideoProfile;

public class MimeInfo {
    public VideoProfile compatibleProfile;
    public String mimeType;
}
