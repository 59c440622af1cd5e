// Stand-in for the record plugin's PermissionManager: called members only.
package permissions

import android.app.Activity
import recorder.PermissionCallback

class PermissionManager {
    val activity: Activity? = null
    var pendingCallback: PermissionCallback? = null
}
