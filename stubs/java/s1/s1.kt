// Stand-in for camera2-pipe stream spec and result (obfuscated): called members only.
package s1

open class w_2

open class B_2 {
    var a: Any? = null
}
