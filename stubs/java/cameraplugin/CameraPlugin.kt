// Stand-in for the camera_android_camerax plugin types that MultiChannelHandler names: called members only.
package cameraplugin

import android.os.Handler

interface CaptureCallback

interface OutputConfig

class CaptureRegistrar(@JvmField val dispatcher: Handler)

class CaptureProxy(@JvmField val registrar: CaptureRegistrar)

class CaptureErrorTask(val kind: Int, proxy: CaptureProxy, val message: String) : Runnable {
    override fun run() {}
}

object CaptureCleanup {
    fun finish(exception: Exception, callback: CaptureCallback) {}
}
