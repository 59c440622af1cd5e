/*
 * Describes one input stream: its index, size, format, camera id and optional mode values, plus a
 * mutable request slot. isSupported applies one rule that combines the lens state and the
 * stabilizer state.
 */
package camera.state;

import camera.params.ExposureMode;
import camera.params.FocusMode;
import camera.params.LensMode;
import camera.params.ModeFormatter;
import camera.params.RequestSettings;
import camera.params.StabilizationMode;
import camera.params.WhiteBalanceMode;

import kotlin.jvm.internal.Intrinsics;

import android.util.Size;

public final class InputConfig {
    public final int index;
    public final Size size;
    public final int format;
    public final String cameraId;
    public RequestSettings request;
    public final FocusMode focusMode;
    public final ExposureMode aeMode;
    public final LensMode lensState;
    public final WhiteBalanceMode modeState;
    public final StabilizationMode stabilizer;

    /**
     * The parameter order differs from the field order: format comes second, and size and cameraId
     * come last, so check positions when calling.
     */
    public InputConfig(int index, int format, ExposureMode aeMode, FocusMode focusMode, WhiteBalanceMode modeState, LensMode lensState, StabilizationMode stabilizer, Size size, String cameraId) {
        Intrinsics.checkNotNullParameter(size, "size");
        Intrinsics.checkNotNullParameter(cameraId, "camera");
        this.index = index;
        this.size = size;
        this.format = format;
        this.cameraId = cameraId;
        this.focusMode = focusMode;
        this.aeMode = aeMode;
        this.lensState = lensState;
        this.modeState = modeState;
        this.stabilizer = stabilizer;
    }

    /**
     * Returns true whenever the lens state or the stabilizer state is null. With lens value 2 and
     * stabilizer value 2 it returns false. With lens value 2 and stabilizer value 1, or with lens
     * value 3 and any stabilizer, it returns true.
     */
    public final boolean isSupported() {
        LensMode lensMode = this.lensState;
        if (lensMode != null) {
            long value = lensMode.value;
            // Only lens states other than 0, 1 and 3 need a stabilizer state of 0 or 1.
            if (!LensMode.matches(value, 0L) && !LensMode.matches(value, 1L) && !LensMode.matches(value, 3L)) {
                StabilizationMode stabilizationMode = this.stabilizer;
                if (stabilizationMode != null) {
                    long value2 = stabilizationMode.value;
                    if (!StabilizationMode.matches(value2, 0L) && !StabilizationMode.matches(value2, 1L)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Only the index feeds the text, so two configs with the same index print alike.
     */
    public String toString() {
        return ModeFormatter.format(this.index);
    }
}
