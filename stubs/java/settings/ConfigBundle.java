// Stand-in for CameraX UseCaseConfig
package settings;

import core.ConfigReader;

public abstract class ConfigBundle implements ConfigReader {
    public static final Object SINK_KEY = new Object();
}
