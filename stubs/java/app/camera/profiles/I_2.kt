// Stand-in for a CameraX camera-state holder (obfuscated): called members only.
package app.camera.profiles

open class I_2 {
    var u: H.l_2? = null
}
