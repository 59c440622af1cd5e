// Stand-in for CameraX AudioSource with its executor (obfuscated): called members only.
package h0

import java.util.concurrent.Executor

open class d_2 : audio.AudioInput() {
    lateinit var a: Executor
}
