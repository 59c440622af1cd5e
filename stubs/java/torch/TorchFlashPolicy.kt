// Stand-in for camera2-pipe-integration's torch-as-flash policy.
package torch

import frames.FrameMetadataProvider

interface TorchFlashPolicy {
    suspend fun shouldUseTorchAsFlash(frameMetadataProvider: FrameMetadataProvider): Boolean

    fun needsTorchFlash(): Boolean
}
