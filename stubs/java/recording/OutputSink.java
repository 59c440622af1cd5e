// Stand-in for CameraX VideoOutput
package recording;

import core.SourceInfo;

public interface OutputSink {
    void configure(Object streamSpec, SourceInfo sourceInfo, boolean enabled);
}
