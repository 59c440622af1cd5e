// Stand-in for CameraX VideoEncoderConfig.Builder
package media;

import encoder.EncoderConfig;

public final class EncoderConfigBuilder extends EncoderConfig {
    /**
     * Returns the builder itself, where CameraX builds a new config.
     */
    public EncoderConfig build() {
        return this;
    }
}
