// Stand-in for the androidx.emoji2 flatbuffer MetadataList: called members only.
package emojilist

import java.nio.ByteBuffer

class MetadataList {
    @JvmField var position: Int = 0
    @JvmField var buffer: ByteBuffer = ByteBuffer.allocate(0)

    fun fieldOffset(field: Int): Int = 0
}
