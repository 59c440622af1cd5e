// Stand-in for a CameraX async function (obfuscated): called members only.
package B

interface x1_2 {
    fun a(input: Any?): Any?
}
