// Stand-in for CameraX VideoRecordEvent
package recording;

public class RecordingEvent {
}
