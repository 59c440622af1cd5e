// Stand-in for androidx.work constraint trackers: constructors only.
package trackers

import android.content.Context
import executors.TaskExecutor

class BroadcastTracker(val context: Context, val executor: TaskExecutor, val kind: Int)

class NetworkTracker(val context: Context, val executor: TaskExecutor)

object NetworkTrackers {
    const val TAG = "NetworkStateTracker"
}
