// Stand-in for androidx.camera.video encoder types that MultiChannelHandler names: called members only.
package encoding

import cameraplugin.OutputConfig
import java.io.Closeable

interface EncodedData : Closeable

class CopiedEncodedData(source: EncodedData) : EncodedData {
    override fun close() {}
}

class EncodeException : Exception()

interface EncoderCallback {
    fun clearPendingCallback()

    fun writeAudioData(encodedData: EncodedData)

    fun setListener(listener: OutputConfig)

    fun dispatchFrame(result: EncodeException)
}
