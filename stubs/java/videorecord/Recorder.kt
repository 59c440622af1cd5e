// Stand-in for androidx.camera.video Recorder audio state: called members only, no recording.
package videorecord

import cameraplugin.OutputConfig
import encoding.EncodedData

/**
 * Only DISABLED; CameraX's audio state enum has more values.
 */
enum class AudioState { DISABLED }

class RecordingRecord

class Recorder {
    @JvmField var audioState: AudioState = AudioState.DISABLED
    @JvmField var muxer: Any? = null
    @JvmField var stopping: Boolean = false
    @JvmField val pendingAudio = PendingQueue()
    @JvmField var pendingVideo: Any? = null
    @JvmField var audioOutputConfig: OutputConfig? = null
    @JvmField var audioErrorCause: Throwable? = null

    fun startMuxer(record: RecordingRecord) {}

    fun writeAudio(data: EncodedData, record: RecordingRecord) {}

    class PendingQueue {
        fun enqueue(data: EncodedData) {}
    }
}
