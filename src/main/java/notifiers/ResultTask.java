package notifiers;

import io.flutter.plugin.common.MethodChannel;

/**
 * Answers a reply on the main thread with a fixed error; kind 3 is an audio job that ran out of
 * memory.
 */
public final class ResultTask implements Runnable {
    public final MethodChannel.Result result;
    public final int kind;

    public ResultTask(MethodChannel.Result result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        result.error("OOM", "out of memory", null);
    }
}
