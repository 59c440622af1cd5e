// Stand-in for CameraX direct executor holder (obfuscated): called members only.
package S3

import java.util.concurrent.Executor

object H4_2 {
    fun a(): Executor = Executor { it.run() }
}
