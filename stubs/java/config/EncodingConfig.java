// Stand-in for datatransport CCT destination config and its supported encodings
package config;

import java.util.Set;
import transport.Encoding;

public final class EncodingConfig {
    public static final EncodingConfig DEFAULT_CONFIG = new EncodingConfig();
    public static final Set SUPPORTED_ENCODINGS = Set.of(new Encoding("proto"), new Encoding("json"));
}
