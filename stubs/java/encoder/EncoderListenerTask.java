// Stand-in for CameraX EncoderImpl callback task
package encoder;

public final class EncoderListenerTask implements Runnable {
    public EncoderListenerTask(EncoderListener listener, int kind) {
    }

    @Override
    public void run() {
    }
}
