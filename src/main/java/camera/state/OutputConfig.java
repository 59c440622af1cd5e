/*
 * Holds one output stream's index, size, format, camera id, optional image limit, optional mode
 * values and target surfaces. Each instance also has its own list of frames still pending.
 */
package camera.state;

import camera.params.ExposureMode;
import camera.params.FocusMode;
import camera.params.LensMode;
import camera.params.StabilizationMode;
import camera.params.WhiteBalanceMode;

import kotlin.jvm.internal.Intrinsics;

import android.util.Size;

import java.util.ArrayList;
import java.util.List;

public final class OutputConfig {
    public final int index;
    public final Size size;
    public final int format;
    public final String cameraId;
    public final Integer maxImages;
    /**
     * exposureMode is typed WhiteBalanceMode and whiteBalanceMode is typed ExposureMode, and
     * constructor arguments bind by these types.
     */
    public final WhiteBalanceMode exposureMode;
    public final FocusMode focusMode;
    public final ExposureMode whiteBalanceMode;
    public final LensMode lensMode;
    public final StabilizationMode stabilizationMode;
    public final List surfaces;
    public final ArrayList pendingFrames;

    public OutputConfig(int index, Size size, int format, String cameraId, Integer maxImages, WhiteBalanceMode exposureMode, FocusMode focusMode, ExposureMode whiteBalanceMode, LensMode lensMode, StabilizationMode stabilizationMode, List surfaces) {
        Intrinsics.checkNotNullParameter(size, "size");
        Intrinsics.checkNotNullParameter(cameraId, "camera");
        this.index = index;
        this.size = size;
        this.format = format;
        this.cameraId = cameraId;
        this.maxImages = maxImages;
        this.exposureMode = exposureMode;
        this.focusMode = focusMode;
        this.whiteBalanceMode = whiteBalanceMode;
        this.lensMode = lensMode;
        this.stabilizationMode = stabilizationMode;
        // The list is stored as passed, so later changes the caller makes to it show through this
        // field.
        this.surfaces = surfaces;
        // Starts empty for each instance; the reference is final, but the list itself can be
        // changed.
        this.pendingFrames = new ArrayList();
    }

    public String toString() {
        return com.google.android.gms.internal.mlkit_vision_barcode.b_2.h(this.index, "OutputConfig-");
    }
}
