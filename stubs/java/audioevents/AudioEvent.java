// Stand-in for the audio plugin's event type that PluginResultCallback passes on (type only).
package audioevents;

public final class AudioEvent {
}
