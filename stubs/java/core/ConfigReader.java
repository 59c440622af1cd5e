// Stand-in for CameraX ReadableConfig
package core;

public interface ConfigReader {
    Object get(Object key);
}
