// Stand-in for CameraX VideoCapture surface observer and camera-state holder (obfuscated): called members only.
package app.camera.profiles

open class O(cancelled: java.util.concurrent.atomic.AtomicBoolean, completer: s0.h_2, output: N.M0_2) : SurfaceEntry()

open class I_2 {
    var u: H.l_2? = null
}
