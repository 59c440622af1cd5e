// Stand-in for camera2-pipe controller state, counters and supplier value (obfuscated): called members only.
package g1

open class w_2 {
    lateinit var q: v_2
}

open class v_2 {
    lateinit var R: Z0.A_2
}

open class d_2 {
    val g = 0
    val e = 0
}

open class K_2
