/*
 * Holds one static state flow, starting at 0, shared process-wide.
 */
package camera.state;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class Defaults3A {

    public static final MutableStateFlow defaults = StateFlowKt.MutableStateFlow(0);
}
