/*
 * Keeps the current 3A settings in a MutableStateFlow and changes them only by merging. update()
 * builds a new State3A from the current state and the given values, then installs it with
 * compare-and-set, retrying if another thread changed the state first. toRequestMap() reads one
 * snapshot and turns its set fields into CaptureRequest keys and values.
 */
package camera.state;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import camera.params.AeMode;
import camera.params.AfMode;
import camera.params.AwbMode;
import camera.params.FlashMode;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;

import java.util.LinkedHashMap;
import java.util.List;

public final class State3AHolder {
    /**
     * Every field starts as null, so toRequestMap() returns an empty map until update() sets
     * something.
     */
    public final MutableStateFlow state = StateFlowKt.MutableStateFlow(
            new State3A(null, null, null, null, null, null, null, null, null, null)
    );

    // Set bits of defaultsMask drop the matching argument; null arguments and empty region lists keep the current value.
    public static void update(
            State3AHolder holder,
            AeMode aeMode,
            AfMode afMode,
            AwbMode awbMode,
            FlashMode flashMode,
            List aeRegions,
            List afRegions,
            List awbRegions,
            Boolean aeLock,
            Boolean afLock,
            Boolean awbLock,
            int defaultsMask
    ) {
        // The bits go in parameter order: 0x1 aeMode, 0x2 afMode, 0x4 awbMode, 0x8 flashMode, 0x10
        // to 0x40 the three region lists, and 0x80 to 0x200 the three locks. For example, a mask
        // of 0x3 keeps the current aeMode and afMode whatever was passed.
        if ((defaultsMask & 0x1) != 0) aeMode = null;
        if ((defaultsMask & 0x2) != 0) afMode = null;
        if ((defaultsMask & 0x4) != 0) awbMode = null;
        if ((defaultsMask & 0x8) != 0) flashMode = null;
        if ((defaultsMask & 0x10) != 0) aeRegions = null;
        if ((defaultsMask & 0x20) != 0) afRegions = null;
        if ((defaultsMask & 0x40) != 0) awbRegions = null;
        if ((defaultsMask & 0x80) != 0) aeLock = null;
        if ((defaultsMask & 0x100) != 0) afLock = null;
        if ((defaultsMask & 0x200) != 0) awbLock = null;
        MutableStateFlow currentFlow = holder.state;
        State3A current;
        State3A newState;
        // Each merged field is either the current value or a non-null argument. Once a field is
        // set, update() can replace it but can never return it to null.
        do {
            // The state is re-read on every pass. If compareAndSet finds that another writer got
            // in first, the merge is redone on that newer state, so no concurrent update is lost.
            current = (State3A) currentFlow.getValue();
            // State flows conflate equal values, so a merge equal to the current state produces no
            // new emission for collectors.
            newState = new State3A(
                    aeMode == null ? current.aeMode : aeMode,
                    afMode == null ? current.afMode : afMode,
                    awbMode == null ? current.awbMode : awbMode,
                    flashMode == null ? current.flashMode : flashMode,
                    aeRegions == null || aeRegions.isEmpty() ? current.aeRegions : aeRegions,
                    afRegions == null || afRegions.isEmpty() ? current.afRegions : afRegions,
                    awbRegions == null || awbRegions.isEmpty() ? current.awbRegions : awbRegions,
                    aeLock == null ? current.aeLock : aeLock,
                    afLock == null ? current.afLock : afLock,
                    awbLock == null ? current.awbLock : awbLock
            );
        } while (!currentFlow.compareAndSet(current, newState));
    }

    /**
     * Reads the state once, so every entry comes from the same snapshot. The LinkedHashMap keeps
     * insertion order (modes, flash, regions, locks), and unset fields get no entry.
     */
    public LinkedHashMap toRequestMap() {
        State3A s = (State3A) this.state.getValue();
        LinkedHashMap map = new LinkedHashMap<>();
        AeMode aeMode = s.aeMode;
        if (aeMode != null) {
            map.put(CaptureRequest.CONTROL_AE_MODE, aeMode.value);
        }
        AfMode afMode = s.afMode;
        if (afMode != null) {
            map.put(CaptureRequest.CONTROL_AF_MODE, afMode.value);
        }
        AwbMode awbMode = s.awbMode;
        if (awbMode != null) {
            map.put(CaptureRequest.CONTROL_AWB_MODE, awbMode.value);
        }
        FlashMode flashMode = s.flashMode;
        if (flashMode != null) {
            map.put(CaptureRequest.FLASH_MODE, flashMode.value);
        }
        List aeRegions = s.aeRegions;
        if (aeRegions != null) {
            // toArray needs every element to be a MeteringRectangle; otherwise it throws
            // ArrayStoreException.
            map.put(CaptureRequest.CONTROL_AE_REGIONS, aeRegions.toArray(new MeteringRectangle[0]));
        }
        List afRegions = s.afRegions;
        if (afRegions != null) {
            map.put(CaptureRequest.CONTROL_AF_REGIONS, afRegions.toArray(new MeteringRectangle[0]));
        }
        List awbRegions = s.awbRegions;
        if (awbRegions != null) {
            map.put(CaptureRequest.CONTROL_AWB_REGIONS, awbRegions.toArray(new MeteringRectangle[0]));
        }
        Boolean aeLock = s.aeLock;
        if (aeLock != null) {
            map.put(CaptureRequest.CONTROL_AE_LOCK, aeLock);
        }
        Boolean awbLock = s.awbLock;
        if (awbLock != null) {
            map.put(CaptureRequest.CONTROL_AWB_LOCK, awbLock);
        }
        return map;
    }
}
