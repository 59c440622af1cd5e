// Stand-in for camera2-pipe frame listener and its frame state (obfuscated): called members only.
package c1

interface l_2 {
    fun c(time: Long, state: s_2)
}

open class s_2
