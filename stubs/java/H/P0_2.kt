// Stand-in for CameraX camera-state consumer and its value (obfuscated): called members only.
package H

interface P0_2 {
    fun b(value: l_2)
}

open class l_2
