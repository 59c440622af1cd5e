// Stand-in for CameraX VideoCapture stream-info output, its observable and tag bundle (obfuscated): called members only.
package N

open class M0_2 : camera.MainSurfaceUpdateTracker() {
    lateinit var b: L0_2
}

open class L0_2 {
    val v: Any? = null

    fun f(observer: Any?) {
    }
}

open class A0 {
    val a: MutableMap<String, Any?> = HashMap()
}
