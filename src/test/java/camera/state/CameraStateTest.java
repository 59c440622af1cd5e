/*
 * Unit tests for the camera state types: how State3AHolder merges updates into a request map,
 * value equality of State3A, and InputConfig and OutputConfig support checks and names.
 */
package camera.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.hardware.camera2.CaptureRequest;
import android.util.Size;
import camera.params.AeMode;
import camera.params.AfMode;
import camera.params.LensMode;
import camera.params.StabilizationMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraStateTest {
    @Test
    public void holderKeepsSetFieldsAndDropsMaskedOnes() {
        State3AHolder holder = new State3AHolder();
        // A new holder has nothing set, so its request map is empty.
        assertTrue(holder.toRequestMap().isEmpty());
        State3AHolder.update(holder, new AeMode(1), new AfMode(4), null, null, null, null, null, true, true, false, 0);
        // This second update carries the mask 0x81. The asserts below show the AE mode staying 1
        // from the first update, while the AF mode takes the new 0.
        State3AHolder.update(holder, new AeMode(2), new AfMode(0), null, null, new ArrayList(), null, null, false, null, null, 0x81);
        Map map = holder.toRequestMap();
        // Compares keys as an ordered list, so toRequestMap must return them in this fixed order.
        // The empty list and the nulls add no keys.
        assertEquals(List.of(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AE_LOCK, CaptureRequest.CONTROL_AWB_LOCK), new ArrayList(map.keySet()));
        assertEquals(1, map.get(CaptureRequest.CONTROL_AE_MODE));
        assertEquals(0, map.get(CaptureRequest.CONTROL_AF_MODE));
        assertEquals(true, map.get(CaptureRequest.CONTROL_AE_LOCK));
        assertEquals(false, map.get(CaptureRequest.CONTROL_AWB_LOCK));
    }

    @Test
    public void stateComparesByValue() {
        State3A a = new State3A(null, null, null, null, List.of(1), null, null, true, null, null);
        // List fields compare by content, so List.of(1) and an ArrayList holding 1 give equal
        // states.
        assertEquals(a, new State3A(null, null, null, null, new ArrayList(List.of(1)), null, null, true, null, null));
        assertEquals(a.hashCode(), new State3A(null, null, null, null, List.of(1), null, null, true, null, null).hashCode());
        // One differing flag is enough to make two states unequal.
        assertNotEquals(a, new State3A(null, null, null, null, List.of(1), null, null, false, null, null));
    }

    @Test
    public void inputNeedsStabilizationOffOnlyForOtherLensStates() {
        Size size = new Size(640, 480);
        // With lens mode 2, stabilization 5 is refused but 1 is accepted; lens mode 3 accepts 5.
        assertFalse(input(2, 5, size).isSupported());
        assertTrue(input(2, 1, size).isSupported());
        assertTrue(input(3, 5, size).isSupported());
        // toString is the type name followed by the config's first argument, 7.
        assertEquals("InputConfig-7", input(2, 1, size).toString());
        // A null size fails at construction.
        assertThrows(NullPointerException.class, () -> input(0, 0, null));
        OutputConfig output = new OutputConfig(4, size, 35, "0", null, null, null, null, null, null, List.of());
        assertEquals("OutputConfig-4", output.toString());
        // A new output config starts with no pending frames.
        assertTrue(output.pendingFrames.isEmpty());
    }

    private static InputConfig input(long lens, long stabilizer, Size size) {
        return new InputConfig(7, 35, null, null, null, new LensMode(lens), new StabilizationMode(stabilizer), size, "0");
    }
}
