// Stand-in for camera2-pipe frame metadata and the record plugin's queued stop: called members only.
package frames

import android.hardware.camera2.CaptureResult
import recorder.RecorderWrapper
import recorder.StopAction
import results.ResultWrapper

interface FrameMetadata {
    fun get(key: CaptureResult.Key<*>): Any?
}

interface FrameMetadataProvider {
    suspend fun awaitFrameMetadata(): Any?
}

class QueuedAction(stop: StopAction, val result: ResultWrapper, val recorder: RecorderWrapper, val kind: Int) : Runnable {
    override fun run() {}
}
