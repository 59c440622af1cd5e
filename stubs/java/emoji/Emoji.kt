// Stand-in for androidx.emoji2 metadata types that MultiChannelHandler names: called members only.
package emoji

import app.plugin.device.MultiChannelHandler
import emojilist.MetadataList

class EmojiMetadata(repo: MultiChannelHandler, index: Int) {
    fun getItem(): MetadataList = MetadataList()
}

class MetadataNode(size: Int) {
    fun put(metadata: EmojiMetadata, start: Int, end: Int) {}
}
