// Stand-in for CameraX AudioSource reader task
package audio;

public final class ReaderTask implements Runnable {
    public ReaderTask(AudioReader reader, int kind) {
    }

    @Override
    public void run() {
    }
}
