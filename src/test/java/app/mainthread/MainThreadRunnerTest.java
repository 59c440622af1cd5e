/*
 * Checks that MainThreadRunner.post queues its block on the main looper rather than running it in
 * place.
 */
package app.mainthread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainThreadRunnerTest {
    @Test
    public void postRunsTheBlockOnTheMainLooper() {
        List<Thread> ran = new ArrayList<>();
        MainThreadRunner.post(() -> {
            ran.add(Thread.currentThread());
            return Unit.INSTANCE;
        });
        // post only queues the block; nothing runs until the looper is idled.
        assertEquals(0, ran.size());
        shadowOf(Looper.getMainLooper()).idle();
        // The block ran exactly once, on the main looper's thread.
        assertEquals(List.of(Looper.getMainLooper().getThread()), ran);
    }
}
