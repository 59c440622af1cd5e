// Stand-in for camera2-pipe capture-session state and its handle (obfuscated): called members only.
package h1

open class a_2

open class i {
    var o: Z0.F_2? = null
    var y = 0
    var z = 0
    var w: Any? = null
}
