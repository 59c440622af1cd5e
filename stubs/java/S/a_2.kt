// Stand-in for a CameraX value consumer (obfuscated): called members only.
package S

interface a_2 {
    fun a(value: Any?)
}
