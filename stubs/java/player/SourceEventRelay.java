// Stand-in for media3 MediaSourceList.ForwardingEventListener
package player;

import java.io.IOException;
import source.LoadData;
import source.LoadInfo;
import source.PeriodId;

public class SourceEventRelay {
    public Parent parent;

    public static class Parent {
        public Listener listener;
    }

    public interface Listener {
        void onLoadError(int windowIndex, PeriodId periodId, LoadInfo info, LoadData data, IOException error, boolean cancelled);
    }
}
