// Stand-in for camera2-pipe listener fan-out helpers (obfuscated): called members only.
package A1

object b_2 {
    fun d(time: Long, state: c1.s_2, listeners: Array<L_2>) {
    }

    fun e(time: Long, state: c1.s_2, listeners: Array<L_2>) {
    }
}

open class L_2
