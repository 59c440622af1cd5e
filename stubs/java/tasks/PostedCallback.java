// Stand-in for the merged lambda that MainThreadRunner posts: runs its block on the handler's thread
package tasks;

import kotlin.jvm.functions.Function0;

public final class PostedCallback implements Runnable {
    public final Function0 block;
    public final int kind;

    public PostedCallback(Function0 block, int kind) {
        this.block = block;
        this.kind = kind;
    }

    @Override
    public void run() {
        block.invoke();
    }
}
