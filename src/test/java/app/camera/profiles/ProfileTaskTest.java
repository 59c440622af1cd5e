/*
 * Drives ProfileTask with focus-change codes and records which AudioFocusState callbacks fire,
 * including after the tracked listener is replaced.
 */
package app.camera.profiles;

import static org.junit.Assert.assertEquals;

import audio.AudioFocusState;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.internal.Ref;
import org.junit.Test;

public class ProfileTaskTest {
    @Test
    public void focusChangesReachOnlyTheCurrentListener() {
        List<String> calls = new ArrayList<>();
        AudioFocusState state = new AudioFocusState() {
            @Override
            public void release() {
                calls.add("release");
            }
        };
        state.focusListener = new Object();
        state.onFocusLoss = () -> calls.add("loss");
        state.onFocusGain = () -> calls.add("gain");
        Ref.ObjectRef<Object> ref = new Ref.ObjectRef<>();
        ref.element = state.focusListener;
        // Code -1 releases first and then reports loss, which gives "release", "loss"; invoke
        // returns Unit.
        assertEquals(Unit.INSTANCE, new ProfileTask(state, ref, -1).invoke());
        // Code -2 reports loss without releasing; 1 reports gain; 0 fires nothing.
        new ProfileTask(state, ref, -2).invoke();
        new ProfileTask(state, ref, 1).invoke();
        new ProfileTask(state, ref, 0).invoke();
        // ref no longer matches state.focusListener, so the next gain must be ignored.
        ref.element = new Object();
        new ProfileTask(state, ref, 1).invoke();
        assertEquals(List.of("release", "loss", "loss", "gain"), calls);
    }
}
