// Stand-in for CameraX Recorder audio error handler
package handlers;

public class AudioErrorHandler {
    public Object errorConsumer;
    public Object recorder;
}
