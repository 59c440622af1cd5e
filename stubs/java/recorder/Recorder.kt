// Stand-in for the record plugin's recorder wrapper and its queued actions: called members only, no recording.
package recorder

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import recordconfig.RecordConfig
import results.ResultWrapper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class RecorderWrapper(val context: Context, val id: String, messenger: BinaryMessenger) {
    @JvmField val executor: ExecutorService = Executors.newSingleThreadExecutor()
    var eventChannel: EventChannel? = null
    var streamChannel: EventChannel? = null

    /**
     * Empty here, so a query never answers its result.
     */
    fun runQuery(result: ResultWrapper, query: QueryAction) {}
}

class PermissionCallback(val result: MethodChannel.Result)

class StartAction(val recorder: RecorderWrapper, config: RecordConfig, val result: ResultWrapper, val kind: Int) : Runnable {
    /**
     * Empty here, so a queued start neither records nor replies.
     */
    override fun run() {}
}

class StopAction(val recorder: RecorderWrapper, val kind: Int)

class QueryAction(val recorder: RecorderWrapper, val kind: Int)

class DisposeAction(val recorder: RecorderWrapper, val result: ResultWrapper) : Runnable {
    override fun run() {}
}
