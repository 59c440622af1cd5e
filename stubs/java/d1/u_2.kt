// Stand-in for a CameraX void-returning function (obfuscated): called members only.
package d1

interface u_2 {
    fun apply_2(input: Any?): Any?
}
