// Stand-in for the audio plugin's main-thread reply task that PluginResultCallback posts (no behaviour).
package tasks;

public final class Task implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public Task(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
    }
}
