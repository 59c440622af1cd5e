// Stand-in for media3 ExoPlayer wrapper
package player;

import analytics.EventCollector;

public class PlayerShell {
    public Impl impl;

    public static class Impl {
        public EventCollector analytics;
        public Object listeners;
    }
}
