// Stand-in for androidx.core Preconditions (message first, as MultiChannelHandler calls it).
package checks

object Preconditions {
    fun checkArgument(message: String, condition: Boolean) {
        if (!condition) throw IllegalArgumentException(message)
    }
}
