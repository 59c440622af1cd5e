// Stand-in for camera_android_camerax Pigeon registrar, proxy holders and FlutterError (obfuscated): called members only.
package h6

open class c_2 {
    lateinit var a: a_2
}

open class a_2 {
    lateinit var c: e_2
}

open class e_2 {
    fun a(identifier: Long, callback: b_2) {
    }
}

open class b_2(registrar: c_2)

class u_2(val q: String, val r: String, val s: String?) : Throwable(r)

open class F_2 {
    var q = 0L
}

open class C_2 {
    var r: Any? = null
}

open class D_2 {
    var r: Any? = null
}
