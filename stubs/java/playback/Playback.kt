// Stand-in for a coroutine-based playback state holder that MultiChannelHandler kind 2 names: called members only.
package playback

import app.plugin.device.MultiChannelHandler

class PlaybackState

class ActiveSourcesCheck(controller: PlaybackController, handler: MultiChannelHandler, extra: Any?)

class PlaybackController {
    @JvmField val states = States()

    fun runner(): PlaybackController = this

    fun run(check: ActiveSourcesCheck): Any? = PlaybackState()

    class States {
        fun publish(state: PlaybackState) {}
    }

    companion object {
        fun resolveState(controller: PlaybackController, active: Boolean): Any? = PlaybackState()
    }
}
